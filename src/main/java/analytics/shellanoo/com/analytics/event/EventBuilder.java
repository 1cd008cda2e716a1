/*
 * Gathers the fields for an Event through one of two constructors: a category form for general
 * events with priority 2, and a timing form taking an id and a name with priority 1. Both record
 * the current network type from Logger.
 */
package analytics.shellanoo.com.analytics.event;

import analytics.shellanoo.com.analytics.util.Logger;

import android.content.Context;

public final class EventBuilder {
    final String id;
    final String eventName;
    final String category;
    final String label;
    final String infoText;
    final int priority;
    final String value;
    final String extra;
    String info;
    boolean visible = false;
    boolean sendNow = false;
    final String network;
    String duration = "0";

    public EventBuilder(String category, String action, String label, String info, String value, Context context) {
        // The category form has no id or name of its own, so both become the literal "none", which
        // Event then extends with info.
        this.id = "none";
        this.eventName = "none";
        this.category = category;
        this.label = label;
        this.infoText = info;
        this.info = info;
        this.priority = 2;
        this.value = value;
        // The action argument is kept in extra.
        this.extra = action;
        network = Logger.getNetworkType(context);
    }

    // timing[0] is the id, timing[1] the event name
    public EventBuilder(String[] timing, Context context) {
        // A null array, or one with fewer than two entries, throws here before any field is set.
        this.id = timing[0];
        this.eventName = timing[1];
        network = Logger.getNetworkType(context);
        priority = 1;
        category = null;
        label = null;
        value = null;
        infoText = null;
        extra = null;
    }

    public final Event build() {
        return new Event(this);
    }
}
