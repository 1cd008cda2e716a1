// Stand-in for ExoPlayer v1 (com.google.android.exoplayer): called members only, written from the callers.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;

/**
 * Opens an address and reads its bytes.
 */
public interface DataSource {
    void open(Uri uri) throws IOException;

    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close();
}
