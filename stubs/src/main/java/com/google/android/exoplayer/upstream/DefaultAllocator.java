// Stand-in for ExoPlayer v1 (com.google.android.exoplayer): called members only, written from the callers.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {
    /**
     * The size is ignored and nothing is allocated, unlike ExoPlayer.
     */
    public DefaultAllocator(int individualAllocationSize) {
    }
}
