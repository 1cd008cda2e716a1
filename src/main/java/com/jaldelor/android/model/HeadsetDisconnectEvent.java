/*
 * Holds no fields; subscribers react to the event type itself, not to any content.
 */
package com.jaldelor.android.model;

public final class HeadsetDisconnectEvent {
    public HeadsetDisconnectEvent() {
    }
}
