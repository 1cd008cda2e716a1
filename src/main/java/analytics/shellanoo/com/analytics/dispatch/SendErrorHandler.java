/*
 * Error callback for the send request made in SessionFiles.sendStoredData: it logs the message and
 * clears the value stored through Prefs.setLastSessionEvent, the same setter SessionBuilder uses
 * to remember a session's id list.
 */
package analytics.shellanoo.com.analytics.dispatch;

import android.content.Context;

import analytics.shellanoo.com.analytics.util.Logger;
import analytics.shellanoo.com.analytics.util.Prefs;

final class SendErrorHandler extends analytics.shellanoo.com.analytics.network.ErrorHandler {
    final Context context;

    /*package*/ SendErrorHandler(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onError(String message) {
        Logger.log("Error sending params. got eCode: " + message +
                " with description " + message);
        //reset the stored last session ids
        Prefs.setLastSessionEvent(context, "");
    }
}
