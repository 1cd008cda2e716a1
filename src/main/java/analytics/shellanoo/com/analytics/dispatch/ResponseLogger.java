/*
 * Volley success listener that only logs the response body; it casts the response to JSONObject,
 * so it expects JSON object responses.
 */
package analytics.shellanoo.com.analytics.dispatch;

import com.android.volley.Response;

import org.json.JSONObject;

import analytics.shellanoo.com.analytics.util.Logger;

final class ResponseLogger implements Response.Listener {
    /**
     * Logs the server response.
     *
     * @param response the response
     */
    @Override
    public void onResponse(Object response) {
        Logger.log("response code: " + ((JSONObject) response).toString());
    }
}
