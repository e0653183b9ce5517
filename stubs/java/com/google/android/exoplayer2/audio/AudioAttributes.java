/* Stand-in for ExoPlayer 2.14 (not served by the registry): only the members the player calls, under the library's names. */
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.C;

/** Audio attributes; the values are android.media.AudioAttributes' content type and usage. */
public final class AudioAttributes {
    public final int contentType;
    public final int usage;

    private AudioAttributes(int contentType, int usage) {
        this.contentType = contentType;
        this.usage = usage;
    }

    public static final class Builder {
        private int contentType;
        private int usage = C.USAGE_MEDIA;

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(contentType, usage);
        }
    }
}
