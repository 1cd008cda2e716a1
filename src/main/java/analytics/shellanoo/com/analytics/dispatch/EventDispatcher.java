package analytics.shellanoo.com.analytics.dispatch;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

import analytics.shellanoo.com.analytics.tracker.AppsFlyerTracker;
import analytics.shellanoo.com.analytics.tracker.FacebookTracker;
import analytics.shellanoo.com.analytics.tracker.GoogleTracker;
import analytics.shellanoo.com.analytics.tracker.InternalTracker;
import analytics.shellanoo.com.analytics.tracker.BaseTracker;
import analytics.shellanoo.com.analytics.event.Event;

import java.util.ArrayList;

/**
 * Static fan-out point: every event goes to each tracker in listeners, in the order they were
 * registered.
 */
public final class EventDispatcher {

    /**
     * Internal registered tracker objects.
     */
    public static ArrayList<BaseTracker> listeners = new ArrayList<>();
    /**
     * Dispatching enabled flag.
     */
    public boolean enabled;

    /**
     * Creates the dispatcher; use {@link #getInstance()} for the shared instance.
     */
    EventDispatcher() {

    }

    /**
     * Singleton instance of the event dispatcher.
     *
     * @return EventDispatcher singleton instance.
     */
    public static EventDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Dispatches an event to all listeners.
     *
     * @param record Event
     */
    public static void dispatchEvent(Event record) {
        // Events reach every non-null tracker whatever its isEnabled state; only sessions are
        // filtered by it.
        for (final BaseTracker listener : listeners) {
            if (listener != null) {
                listener.trackEvent(record);
            }
        }
    }

    /**
     * Registers the tracking listeners.
     *
     * @param appEventsLogger  logger handed to the Facebook tracker
     * @param context          context handed to the trackers that need it
     * @param appsFlyerKey     dev key handed to the AppsFlyer tracker
     */
    public static void registerListeners(AppEventsLogger appEventsLogger,
                                         Context context, String appsFlyerKey) {
        // Each call appends another set of four trackers, so calling it twice delivers every event
        // twice. The order here is the delivery order.
        listeners.add(new InternalTracker());
        listeners.add(new FacebookTracker(appEventsLogger));
        listeners.add(new GoogleTracker(context));
        listeners.add(new AppsFlyerTracker(context, appsFlyerKey));
    }

    /**
     * Dispatches a session  to all listeners.
     *
     * @param event Event
     */
    public static void dispatchSession(Event event) {
        for (final BaseTracker listener : listeners) {
            //deliver session only to listeners which are tracking enabled
            if (listener != null && listener.isEnabled()) {
                listener.trackSession(event);
            }
        }
    }

    /**
     * Store event to cache hashmap
     *
     * @param event event
     */
    public static void cacheEvent(Event event) {
        // Keyed by event id, so a later event with the same id replaces the earlier one.
        RecordCache.store(event);
    }

}
