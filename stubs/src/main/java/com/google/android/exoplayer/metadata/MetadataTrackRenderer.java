// Stand-in for ExoPlayer v1 (com.google.android.exoplayer): called members only, written from the callers.
package com.google.android.exoplayer.metadata;

import com.google.android.exoplayer.TrackRenderer;

public class MetadataTrackRenderer extends TrackRenderer {
    public interface MetadataRenderer<T> {
        void onMetadata(T metadata);
    }
}
