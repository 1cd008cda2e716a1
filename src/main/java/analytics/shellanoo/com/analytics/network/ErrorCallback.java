package analytics.shellanoo.com.analytics.network;

import com.android.volley.Response;

/**
 * Callback function to handle the error response.
 *
 */
public interface ErrorCallback extends Response.ErrorListener {

    /**
     * Gets the server message, or an empty string when none could be read.
     */
    void onError(String message);
}
