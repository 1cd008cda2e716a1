package com.jaldelor.android.libraries;

import android.os.PowerManager;

/**
 * Holds the process-wide wake lock taken by AudioService.start and released in onDestroy.
 */
public final class WakeLockHolder {
    /**
     * Null until AudioService.start sets it; check for null before releasing.
     */
    public static PowerManager.WakeLock wakeLock;
}
