package com.jaldelor.android.model;

/**
 * Carries one connection flag, stored as passed; the field stays public and writable.
 */
public final class InternetStateEvent {
    public boolean connected;

    public InternetStateEvent(boolean isConnected) {
        connected = isConnected;
    }
}
