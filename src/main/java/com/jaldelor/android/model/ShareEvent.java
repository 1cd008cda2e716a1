package com.jaldelor.android.model;

public final class ShareEvent {
    public final String coverUrl;

    /**
     * PlayFragment hands coverUrl on as the event name that ShareImageTask compares with
     * "wechat_event" and similar.
     */
    public ShareEvent(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
