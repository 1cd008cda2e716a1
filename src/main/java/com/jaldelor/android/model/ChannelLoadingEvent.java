/*
 * Pairs a channel identifier with an active flag; both public fields stay writable after
 * construction.
 */
package com.jaldelor.android.model;

/** Represents events denoting channel loading. */
public final class ChannelLoadingEvent {
    public String channel;
    public boolean active;

    public ChannelLoadingEvent(String channelId, boolean channelActive) {
        channel = channelId;
        active = channelActive;
    }
}
