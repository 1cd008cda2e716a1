/*
 * Common base for trackers: subclasses handle events and sessions, and the enabled flag stays
 * false until enable() is called.
 */
package analytics.shellanoo.com.analytics.tracker;

import analytics.shellanoo.com.analytics.event.Event;

public abstract class BaseTracker {
    protected boolean enabled = false;

    public final void enable() {
        this.enabled = true;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public abstract void trackEvent(Event event);

    public abstract void trackSession(Event event);
}
