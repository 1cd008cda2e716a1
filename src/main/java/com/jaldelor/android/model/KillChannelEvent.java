/*
 * An empty marker event whose only meaning comes from its class on the bus.
 */
package com.jaldelor.android.model;

public final class KillChannelEvent {
    public KillChannelEvent() {
    }
}
