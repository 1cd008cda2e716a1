/*
 * Builds the Authorization header value by signing the request's method, URL and (when not JSON)
 * body with OAuthSigner. The key and secret come from the stored ACCESS_TOKEN and TOKEN_SECRET
 * prefs. A null request or any exception during signing gives an empty string.
 */
package analytics.shellanoo.com.analytics.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;

import java.util.Locale;

import analytics.shellanoo.com.analytics.util.Prefs;

/**
 * Provides the method to create an OAuth header.
 *
 */
public final class OAuthHeaderBuilder {

	public static String buildOAuthHeader(Request<?> request, Context context) {
		try {
			String consumerKey = Prefs.getString(context, "ACCESS_TOKEN", null);
			String consumerSecret = Prefs.getString(context, "TOKEN_SECRET", null);
			OAuthSigner signer = new OAuthSigner(consumerKey,consumerSecret);
			// Methods other than GET and POST are signed as POST.
			String meth = "POST";
			String realBodyString = null;

			if (request != null) {
				if (request.getMethod() == Request.Method.GET) {
					meth = "GET";
				} else if (request.getMethod() == Request.Method.POST) {
					meth = "POST";
				}

				if (request.getMethod() == Request.Method.POST && request.getBody() != null) {
					// The body is signed only when the content type lacks "application/json;".
					// TokenJsonRequest always reports that type, so its JSON bodies are left out
					// of the signature.
					if (!request.getBodyContentType().toLowerCase(Locale.getDefault())
							.contains("application/json;")) {
						realBodyString = new String(request.getBody(), "UTF-8");
					}
				}

				return (signer.sign(meth, request.getUrl(), realBodyString));
			}
		} catch (Exception e) {
			Log.e("ApiUtils", "Error in genOAuthHeaders: " + e.getMessage());
		}
		return "";
	}
}
