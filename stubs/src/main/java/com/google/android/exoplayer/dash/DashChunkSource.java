// Stand-in for ExoPlayer v1 (com.google.android.exoplayer): called members only, written from the callers.
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.TimeRange;

public class DashChunkSource {
    public interface EventListener {
        void onAvailableRangeChanged(TimeRange availableRange);
    }
}
