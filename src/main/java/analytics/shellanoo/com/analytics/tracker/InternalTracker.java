/*
 * Stores each event through RecordCache.saveEvent; session calls do nothing, and construction
 * leaves it disabled.
 */
package analytics.shellanoo.com.analytics.tracker;

import analytics.shellanoo.com.analytics.dispatch.RecordCache;
import analytics.shellanoo.com.analytics.event.Event;

public final class InternalTracker extends BaseTracker {
    @Override
    public final void trackEvent(Event event) {
        RecordCache.saveEvent(event);
    }

    @Override
    public final void trackSession(Event event) {

    }
}
