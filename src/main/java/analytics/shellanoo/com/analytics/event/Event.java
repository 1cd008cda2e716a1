/*
 * Holds one analytics event, copied field by field from an EventBuilder and stamped with the time
 * it was built; trackers read its public fields directly.
 */
package analytics.shellanoo.com.analytics.event;

import android.text.TextUtils;

public final class Event {
    public final String id;

    public final String eventName;
    public final boolean visible;
    public final boolean sendNow;
    public final String network;
    public String category, label;
    public int priority;
    public String duration;
    public String eventTime;
    public long timeMillis;
    public String info;
    public String value;
    public String extra;

    Event(EventBuilder builder) {
        this.id = builder.id;
        // When the builder's info is null or empty the name is kept as is; otherwise it is
        // suffixed, e.g. name "none" with info "tap" becomes "none. Info: tap".
        this.eventName = TextUtils.isEmpty(builder.info) ? builder.eventName : builder.eventName + ". Info: " + builder.info;
        this.visible = builder.visible;
        this.network = builder.network;
        this.sendNow = builder.sendNow;
        this.priority = builder.priority;
        this.duration = builder.duration;
        // Creation time in whole seconds since the epoch, as a decimal string; timeMillis below
        // reads the clock again, so the two can differ slightly.
        this.eventTime = System.currentTimeMillis() / 1000 + "";
        this.timeMillis = System.currentTimeMillis();
        this.category = builder.category;
        this.label = builder.label;
        this.info = builder.infoText;
        this.priority = builder.priority;
        this.value = builder.value;
        this.extra = builder.extra;
    }

    @Override
    public final String toString() {
        return "id: " + id + " event time: " + eventTime + " duration:" + duration + " network:" + network;
    }
}
