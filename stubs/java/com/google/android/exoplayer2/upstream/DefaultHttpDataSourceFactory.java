/* Stand-in for ExoPlayer 2.14 (not served by the registry): only the members the player calls, under the library's names. */
package com.google.android.exoplayer2.upstream;

/** HTTP data source factory; android.media.MediaPlayer does the HTTP itself. */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    /**
     * Every argument is ignored in this stub.
     */
    public DefaultHttpDataSourceFactory(String userAgent, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
    }
}
