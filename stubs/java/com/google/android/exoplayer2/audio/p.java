/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2.audio;

/** Audio attributes; the values are android.media.AudioAttributes' content type and usage. */
public final class p {
    public final int contentType;
    public final int usage;

    private p(int contentType, int usage) {
        this.contentType = contentType;
        this.usage = usage;
    }

    /** Builder: b sets the content type, c the usage, a builds. */
    public static final class b_2 {
        private int contentType;
        private int usage = 1;

        public b_2 b(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public b_2 c(int usage) {
            this.usage = usage;
            return this;
        }

        public p a() {
            return new p(contentType, usage);
        }
    }
}
