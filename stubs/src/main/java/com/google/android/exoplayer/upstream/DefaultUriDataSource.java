// Stand-in for ExoPlayer v1 (com.google.android.exoplayer): called members only, written from the callers.
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads an http(s) or file address with URLConnection, sending the user agent.
 */
public final class DefaultUriDataSource implements DataSource {
    private final String userAgent;
    private URLConnection connection;
    private InputStream stream;

    /**
     * Unlike ExoPlayer v1, the context and bandwidth meter are ignored, so the meter gets no
     * transfer reports.
     */
    public DefaultUriDataSource(Context context, BandwidthMeter bandwidthMeter, String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public void open(Uri uri) throws IOException {
        connection = new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestProperty("User-Agent", userAgent);
        stream = connection.getInputStream();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return stream.read(buffer, offset, readLength);
    }

    @Override
    public void close() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }
}
