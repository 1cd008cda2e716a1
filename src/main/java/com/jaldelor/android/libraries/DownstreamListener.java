package com.jaldelor.android.libraries;

/**
 * Common listener
 */
public interface DownstreamListener {
}
