/*
 * Adapts Volley's error callback to one onError(String) call per failure, which subclasses
 * implement. A 400 response whose body parses as JSON yields its "msg" field. Every other case,
 * including a missing response or an unreadable 400 body, yields an empty string.
 */
package analytics.shellanoo.com.analytics.network;

import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error handler for the response from the server.
 *
 */
public abstract class ErrorHandler implements ErrorCallback {

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Only status 400 bodies are read; other statuses and failures without a network response
        // skip straight to onError("").
        if (error != null && error.networkResponse != null
                && error.networkResponse.statusCode == 400) {
            JSONObject errorJSON = null;
            try {
                String jsonString = new String(error.networkResponse.data,
                        "utf-8");
                errorJSON = new JSONObject(jsonString);
                int ecode = errorJSON.optInt("ecode", -1);
                String msg = errorJSON.optString("msg", "");
                onError(msg);
                // Returning here keeps the fallback onError("") below from running a second time.
                return;
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            } 
        }
        onError("");
    }

}
