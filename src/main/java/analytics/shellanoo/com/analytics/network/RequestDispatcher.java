package analytics.shellanoo.com.analytics.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Provides the methods to send the event records to the server.
 * 
 */
public final class RequestDispatcher {
    /**
     * Set as a side effect of the private constructor, so it stays null until the first
     * sendRequest that builds a request; reading it earlier gives null.
     */
    public static RequestQueue queue;
    private static volatile RequestDispatcher theInstance;
    private static final Object sLock = new Object();

    /**
     * @param ctx Context.
     */
    private RequestDispatcher(Context ctx) {
        // The application context is kept, not the caller's, so the queue does not pin an Activity
        // for the life of the process.
        this.queue = Volley.newRequestQueue(ctx.getApplicationContext());
    }

    /**
     * Returns the singleton instance.
     * 
     * @param ctx
     *            Context.
     * @return The singleton instance of this class.
     */
    private static RequestDispatcher getInstance(Context ctx) {
        // Double-checked locking: the volatile read avoids locking once set, and the second read
        // under sLock keeps two threads from each building a queue.
        RequestDispatcher ret = theInstance;
        if (ret == null) {
            synchronized (sLock) {
                ret = theInstance;
                if (ret == null) {
                    ret = new RequestDispatcher(ctx);
                    theInstance = ret;
                }
            }
        }
        return ret;
    }
 
    /**
     * Send the event data to the server.
     * 
     * @param context
     *            Context.
     * @param sessionList
     *            The stored session records.
     * @param usageList
     *            The stored usage records.
     * @param listener
     *            Listener for a response from the server.
     * @param errorHandler
     *            Error handler to the server.
     */
    public static void sendRequest(Context context, ArrayList<String> sessionList,
            ArrayList<String> usageList, Response.Listener<JSONObject> listener,
            ErrorHandler errorHandler) {
        TokenJsonRequest request = TokenJsonRequest.create(context, sessionList,
                usageList, listener, errorHandler);
        // A null request means there was no payload to send, so nothing is queued and neither
        // callback runs.
        if (request != null) {
            // Called only for its side effect of creating the queue; the static field is used
            // directly on the next line.
            getInstance(context);
            queue.add(request);
        }
    }
}
