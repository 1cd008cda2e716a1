package analytics.shellanoo.com.analytics;

import analytics.shellanoo.com.analytics.dispatch.EventDispatcher;
import analytics.shellanoo.com.analytics.event.Event;
import analytics.shellanoo.com.analytics.event.EventBuilder;
import analytics.shellanoo.com.analytics.util.Constants;
import analytics.shellanoo.com.analytics.util.Logger;
import analytics.shellanoo.com.analytics.util.Prefs;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

public final class SessionTracker
{
	public static boolean loggingEnabled;
	public boolean sessionStarted = false;
	Context context;
	private boolean eventInProgress;

	public final void trackEvent(Event event)
	{
		// Uses the shared tracker's flag, not this instance's. A nested call while it is set skips
		// queueing and showing and still clears the flag; a session is started before the flag is
		// set, so its login event is queued.
		if (!Analytics.tracker.eventInProgress)
		{
			Logger.log(" --------------- new analytics starting process event Task ID: " + event.id + " ----------------");
			if (!EventDispatcher.getInstance().enabled) Analytics.tracker.startSession(context);
			Analytics.tracker.eventInProgress = true;

			if (!event.visible)
			{
				EventDispatcher.dispatchEvent(event);
			}
			else
			{
				EventDispatcher.dispatchSession(event);
			}
		}

		if (event.sendNow)
		{
			EventDispatcher.cacheEvent(event);
		}
		// Cleared even when the block above was skipped.
		Analytics.tracker.eventInProgress = false;
	}

	public final void startSession(Context context)
	{
		if (!sessionStarted)
		{
			// One more per started session; getInt also parses a count stored as a string.
			Integer sessionsCount = Prefs.getInt(context, "SESSIONS_COUNTER") + 1;
			Prefs.getPrefs(context).edit().putInt("SESSIONS_COUNTER", sessionsCount).apply();

			AppEventsLogger.activateApp(context);
			// Enabled is set before the login event is tracked, so trackEvent does not call
			// startSession again.
			EventDispatcher.getInstance().enabled = true;
			Analytics.tracker.trackEvent(new EventBuilder(Constants.loginEvent, context).build());

			Prefs.putLong(context, ".SESSION_START_TIME", System.currentTimeMillis());
			sessionStarted = true;
		}
	}
}
