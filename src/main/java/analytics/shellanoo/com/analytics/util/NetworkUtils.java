/*
 * Fetches the active network from the system ConnectivityManager; the result is null when no
 * network is active.
 */
package analytics.shellanoo.com.analytics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils
{
	public static NetworkInfo getActiveNetworkInfo(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
