/*
 * Reports sessions to Google Analytics as screen views, using a tracker configured from the
 * R.xml.analytics resource; plain events are ignored. The constructor enables the tracker, which
 * the other trackers shown do not do.
 */
package analytics.shellanoo.com.analytics.tracker;

import analytics.shellanoo.com.analytics.util.Logger;
import analytics.shellanoo.com.analytics.event.Event;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jaldelor.android.R;

public final class GoogleTracker extends BaseTracker {
    private GoogleAnalytics analytics;
    private Tracker tracker;

    public GoogleTracker(Context context) {
        // The application context keeps the shared instance from holding a shorter-lived context.
        analytics = GoogleAnalytics.getInstance(context.getApplicationContext());
        tracker = analytics.newTracker(R.xml.analytics);
        this.enable();
    }

    @Override
    public final void trackEvent(Event event) {
    }

    @Override
    public final void trackSession(Event event) {
        String eventName = event.eventName;
        Logger.log("sending new event to GoogleAnalytics: " + eventName);
        // The screen name stays set on the tracker, and the screen view sent next picks it up.
        tracker.setScreenName(eventName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
