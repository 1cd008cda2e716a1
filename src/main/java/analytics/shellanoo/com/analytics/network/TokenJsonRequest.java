package analytics.shellanoo.com.analytics.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONObject;

import analytics.shellanoo.com.analytics.util.Logger;
import analytics.shellanoo.com.analytics.util.Prefs;
import analytics.shellanoo.com.analytics.dispatch.SessionBuilder;

/**
 * Utility request object.
 * 
 */
public final class TokenJsonRequest extends AuthJsonRequest {
	private Context context;
    /**
     * @param context
     *            Context.
     * @param url
     *            URL of the server.
     * @param requestBody
     *            Request body.
     * @param listener
     *            New Response.Listener for a response from the server.
     * @param errorListener
     *            New Response.ErrorListener for a response from the server.
     */
    private TokenJsonRequest(Context context, String url,
            JSONObject requestBody, Response.Listener<JSONObject> listener,
            ErrorHandler errorListener) {
        super(context,false, url, requestBody, listener, errorListener);
        this.context = context;
    }

    /**
     * @param context
     *            Context.
     * @param sessionList
     *            The stored session records.
     * @param usageList
     *            The stored usage records.
     * @param listener
     *            Listener for a response from the server.
     * @param errorListener
     *            Error handler to the server.
     * @return TokenJsonRequest object.
     */
    public static TokenJsonRequest create(Context context,
            ArrayList<String> sessionList, ArrayList<String> usageList, 
            Response.Listener<JSONObject> listener,
            ErrorHandler errorListener) {
       	// The client id goes into the payload built by SessionBuilder.
       	String clientId =  Logger.getDeviceId(context);
        JSONObject requestBody = SessionBuilder.buildPayload(context, 
        		sessionList, usageList,clientId);
        // Returns null when the payload builder returns null; the URL comes from the "URL"
        // preference and may itself be null.
        return (requestBody != null) ? new TokenJsonRequest(context,
                Prefs.getString(context, "URL", null), requestBody, listener,
                errorListener) : null;
    }

    /**
     * @return True if access token exists.
     */
    @Override
    public final boolean isAuthRequired() {
        return !TextUtils.isEmpty(Prefs.getString(context,
                "ACCESS_TOKEN", null));
    }

    /**
     * @return "application/json;" as the content type
     */
    @Override
    public final String getBodyContentType() {
        StringBuilder sb = new StringBuilder();
        sb.append("application/json;");
        return sb.toString();
    }
}
