/*
 * Sends each event's name to Facebook through the supplied AppEventsLogger, logging it first;
 * session calls do nothing, and the constructor leaves the tracker disabled.
 */
package analytics.shellanoo.com.analytics.tracker;

import analytics.shellanoo.com.analytics.util.Logger;
import analytics.shellanoo.com.analytics.event.Event;

import com.facebook.appevents.AppEventsLogger;

public final class FacebookTracker extends BaseTracker {

    public final AppEventsLogger logger;

    public FacebookTracker(AppEventsLogger logger) {
        this.logger = logger;
    }

    @Override
    public final void trackEvent(Event event) {
        Logger.log("sending new event to facebook: " + event.toString());
        logger.logEvent(event.eventName);
    }

    @Override
    public final void trackSession(Event event) {
    }
}
