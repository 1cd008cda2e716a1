package com.jaldelor.android.callbacks;

/**
 * Marker for objects handed to the channel screen's share dialog; it has no methods.
 */
public interface ChannelCallback {
}
