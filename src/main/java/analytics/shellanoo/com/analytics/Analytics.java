/*
 * Static entry point of the SDK. init sets up the Facebook SDK, the analytics service, the stored
 * URL and the event dispatcher, and gives the shared SessionTracker its context. trackEvent and
 * startSession forward to that tracker. endSession closes an open session by tracking a session
 * record and sending it. init must run first so sessions started from trackEvent have a context.
 */
package analytics.shellanoo.com.analytics;

import analytics.shellanoo.com.analytics.dispatch.EventDispatcher;
import analytics.shellanoo.com.analytics.dispatch.SessionBuilder;
import analytics.shellanoo.com.analytics.dispatch.SessionFiles;
import analytics.shellanoo.com.analytics.event.Event;
import analytics.shellanoo.com.analytics.service.AnalyticsService;
import analytics.shellanoo.com.analytics.util.Logger;
import analytics.shellanoo.com.analytics.util.Prefs;

import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

public final class Analytics
{
	static SessionTracker tracker = new SessionTracker();

	@SuppressWarnings("unused")
	public static void init(Context context, String analyticsUrl, String appsFlyerKey)
	{
		FacebookSdk.sdkInitialize(context);
		context.startService(new Intent(context, AnalyticsService.class));
		// loggingEnabled is set three lines below, so on a first call this message is not printed.
		Logger.log("init");
		// The analyticsUrl is stored under the "URL" key.
		Prefs.putString(context, "URL", analyticsUrl);
		SessionTracker.loggingEnabled = true;
		FacebookSdk.setIsDebugEnabled(true);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(context);
		tracker.context = context;
		SessionFiles.sendStoredData(context);
		SessionFiles.initStoragePaths(context);
		EventDispatcher.getInstance();
		EventDispatcher.registerListeners(appEventsLogger, context, appsFlyerKey);
	}

	public static void trackEvent(Event event)
	{
		tracker.trackEvent(event);
	}

	public static void startSession(Context context)
	{
		tracker.startSession(context);
	}

	@SuppressWarnings("unused")
	public static void endSession(Context context)
	{
		if (EventDispatcher.getInstance().enabled)
		{
			AppEventsLogger.deactivateApp(context);
			EventDispatcher.getInstance().enabled = false;
			// sessionStarted is still true here, so the startSession that trackEvent triggers for
			// the now-disabled dispatcher does nothing and opens no new session.
			tracker.trackEvent(SessionBuilder.buildRecord(context));
			AnalyticsService.sendSession(context);
		}
		// Cleared whether or not a session was open, so the next startSession counts a new
		// session.
		tracker.sessionStarted = false;
	}
}
