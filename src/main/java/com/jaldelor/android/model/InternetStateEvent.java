package com.jaldelor.android.model;

/**
 * Carries one visibility flag, stored as passed; the field stays public and writable.
 */
public final class InternetStateEvent {
    public boolean visible;

    public InternetStateEvent(boolean isVisible) {
        visible = isVisible;
    }
}
