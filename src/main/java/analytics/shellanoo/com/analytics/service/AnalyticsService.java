/*
 * Uploads stored session data off the main thread: sendSession starts this IntentService with the
 * "send_session" action, and onHandleIntent, on the service's worker thread, passes the service to
 * SessionFiles.sendStoredData. Intents with no action or another action are ignored.
 */
package analytics.shellanoo.com.analytics.service;

import analytics.shellanoo.com.analytics.util.Logger;
import analytics.shellanoo.com.analytics.dispatch.SessionFiles;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class AnalyticsService extends IntentService {
    public AnalyticsService() {
        super("Analytics");
    }

    public static void sendSession(Context context) {
        Logger.log("sending session: " + context);
        Intent i = new Intent(context, AnalyticsService.class);
        i.setAction("send_session");
        context.startService(i);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        if (action.equalsIgnoreCase("send_session")) {
            SessionFiles.sendStoredData(this);
            Logger.log("Service sendSession");
        }
    }
}
