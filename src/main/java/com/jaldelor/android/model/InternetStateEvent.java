package com.jaldelor.android.model;

/**
 * Carries one visibility flag, stored as passed; the field stays public and writable.
 */
public final class InternetStateEvent {
    public boolean connected;

    public InternetStateEvent(boolean isVisible) {
        connected = isVisible;
    }
}
