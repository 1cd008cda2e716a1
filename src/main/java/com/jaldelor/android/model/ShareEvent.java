package com.jaldelor.android.model;

public final class ShareEvent {
    public final String eventName;

    /**
     * PlayFragment hands eventName on to ShareImageTask, which compares it with "wechat_event"
     * and similar.
     */
    public ShareEvent(String eventName) {
        this.eventName = eventName;
    }
}
