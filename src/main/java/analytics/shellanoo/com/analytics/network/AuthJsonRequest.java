/*
 * A Volley POST request carrying a JSON body, with response caching on and BackoffRetryPolicy as
 * its retry policy. getHeaders builds the header map once and reuses it on later calls. The map
 * holds a User-Agent made from the app's version name and the system http.agent value. When
 * isAuthRequired reports true, it also holds an Authorization value from OAuthHeaderBuilder, which
 * signs this same request. parseNetworkResponse decodes the body with the charset named in the
 * response headers and returns it through deliverResponse to the stored listener. Subclasses turn
 * on signing by overriding isAuthRequired, as TokenJsonRequest does.
 */
package analytics.shellanoo.com.analytics.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The utility class to send a request to the server provided by Volley. Add OAuth headers to be
 * authenticated by the server if required.
 * 
 */
public class AuthJsonRequest extends JsonObjectRequest {
    public static final String CLASS_NAME = AuthJsonRequest.class.getName();

    private final JSONObject requestBody;
    private final Response.Listener<JSONObject> listener;
    /**
     * The constructor always sets this to false, so a plain AuthJsonRequest never adds an
     * Authorization header; only an override of isAuthRequired changes that.
     */
    private boolean authRequired;
    private Context context;
    /**
     * Filled on the first getHeaders call and returned unchanged afterwards, so repeated calls on
     * this object (for example across retries) send the same User-Agent and the same signed
     * Authorization value.
     */
    private Map<String, String> cachedHeaders;

    @Override
    protected void deliverResponse(JSONObject response) {
        // Hands the parsed object to the listener saved by this class's constructor.
        listener.onResponse(response);
    }

    /**
     * @param context
     * @param authRequired
     *            Ignored; the flag always starts as false.
     * @param url
     *            URL of the server.
     * @param requestBody
     *            New JSONObject as the request source data.
     * @param listener
     *            New Response.Listener for a response from the server.
     * @param errorListener
     *            New Response.ErrorListener for a response from the server.
     */
    public AuthJsonRequest(Context context, boolean authRequired, String url,
            JSONObject requestBody, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, url, requestBody, listener, errorListener);
        this.requestBody = requestBody;
        this.listener = listener;
        this.authRequired = false;
        this.context = context;
        // Lets Volley cache responses; parseNetworkResponse supplies the cache entry through
        // parseCacheHeaders.
        setShouldCache(true);
        // With BackoffRetryPolicy the timeout starts at 20000 ms and doubles on each retry (40000,
        // then 80000). The error is passed on once the retry count goes past 2.
        setRetryPolicy(new BackoffRetryPolicy());
    }

    /**
     * Adds a User-Agent and OAuth headers to the default headers.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (this.cachedHeaders != null)
            return this.cachedHeaders;
        // Volley's default getHeaders returns an empty map that cannot be modified, so it is
        // swapped for a HashMap before any put.
        this.cachedHeaders = super.getHeaders();
        if (this.cachedHeaders == null
                || this.cachedHeaders.equals(Collections.emptyMap())) {
            this.cachedHeaders = new HashMap<String, String>();
        }
        if (this.context != null) {
            StringBuilder userAgent = new StringBuilder();
            // The header is "Mrc/" plus the version name, a space, then http.agent from its first
            // space onward. Because the substring keeps that space, an agent "A/x (B)" gives
            // "Mrc/<versionName>  (B)" with two spaces.
            userAgent.append("Mrc/");
            try {
                PackageInfo pInfo = this.context.getPackageManager()
                        .getPackageInfo(this.context.getPackageName(), 0);
                // If the package lookup fails, the version is left out and the value still
                // continues with the space and agent suffix.
                userAgent.append(pInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
            }
            userAgent.append(" ");
            userAgent.append(System.getProperty("http.agent").substring(
                    System.getProperty("http.agent").indexOf(" "),
                    System.getProperty("http.agent").length()));
            this.cachedHeaders.put("User-Agent", userAgent.toString());
            // Called on this object, so a subclass override decides whether the Authorization
            // header is added.
            if (isAuthRequired()) {
                try {
                    if (this.cachedHeaders == null) {
                        getHeaders();
                    }

                    // buildOAuthHeader returns an empty string when signing fails, and that empty
                    // value is still stored.
                    this.cachedHeaders.put("Authorization",
                            OAuthHeaderBuilder.buildOAuthHeader(this,this.context));
                } catch (AuthFailureError e) {
                    e.printStackTrace();
                }
            }
        }
        return this.cachedHeaders;
    }

    /**
     * Default implementation.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(
            NetworkResponse response) {
        Response<JSONObject> parsedResponse = null;
        try {
            // parseCharset reads the Content-Type charset and falls back to ISO-8859-1 when none
            // is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            parsedResponse = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both decoding and JSON failures become a ParseError, which Volley hands to the error
            // listener instead of the success listener.
            parsedResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            parsedResponse = Response.error(new ParseError(je));
        }
        return parsedResponse;

    }

    /**
     * Used by getHeaders to decide whether to sign.
     */
    public boolean isAuthRequired() {
        return this.authRequired;
    }
}
