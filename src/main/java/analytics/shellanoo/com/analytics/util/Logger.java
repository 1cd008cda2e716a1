/*
 * Static helpers for debug logging, network classification and identifiers. log writes to the
 * error log only while SessionTracker.loggingEnabled is set. getNetworkType reads the active
 * network through NetworkUtils and maps it to a short code string. getSessionId makes a fresh
 * random UUID. getDeviceId prefers the telephony id and otherwise reuses a random number kept in
 * Prefs under DEVICE_ID.
 */
package analytics.shellanoo.com.analytics.util;

import analytics.shellanoo.com.analytics.SessionTracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Random;
import java.util.UUID;

public class Logger
{
	public static final String TAG = Logger.class.getSimpleName();

	public static void log(String msg)
	{
		if (SessionTracker.loggingEnabled)
		{
			Log.e(TAG, msg);
		}
	}

	/**
	 * Returns "1" for a null context or a connected Wi-Fi network, "3" for a connected mobile
	 * network whose subtype is listed as fast, and "2" for any other connected mobile network. It
	 * returns null when nothing is connected or the type is neither. Example: LTE gives "3", EDGE
	 * gives "2".
	 */
	public static String getNetworkType(Context context)
	{
		if (context == null) return "1";

		// Each check reads the active network again.
		boolean isWiFi = NetworkUtils.getActiveNetworkInfo(context) != null &&
				NetworkUtils.getActiveNetworkInfo(context).isConnected() == true &&
				NetworkUtils.getActiveNetworkInfo(context).getType() == ConnectivityManager.TYPE_WIFI;

		if (isWiFi) return "1";

		boolean isMobile = NetworkUtils.getActiveNetworkInfo(context) != null &&
				NetworkUtils.getActiveNetworkInfo(context).isConnected() == true &&
				NetworkUtils.getActiveNetworkInfo(context).getType() == ConnectivityManager.TYPE_MOBILE;

		if (isMobile)
		{
			boolean isConnectedFast = false;
			NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
			// Only a connected network reaches the subtype check; otherwise the result stays slow.
			if (((info == null) || !info.isConnected()) == false)
			{
				int type = info.getType();
				int subType = info.getSubtype();
				if (type == ConnectivityManager.TYPE_WIFI)
				{
					isConnectedFast = true;
				}
				else if (type == ConnectivityManager.TYPE_MOBILE)
				{
					// Classify the mobile subtype as fast or slow
					switch (subType)
					{
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							isConnectedFast = false;
							break;
						case TelephonyManager.NETWORK_TYPE_CDMA:
							isConnectedFast = false;
							break;
						case TelephonyManager.NETWORK_TYPE_EDGE:
							isConnectedFast = false;
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
							isConnectedFast = true;
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
							isConnectedFast = true;
							break;
						case TelephonyManager.NETWORK_TYPE_GPRS:
							isConnectedFast = false;
							break;
						case TelephonyManager.NETWORK_TYPE_HSDPA:
							isConnectedFast = true;
							break;
						case TelephonyManager.NETWORK_TYPE_HSPA:
							isConnectedFast = true;
							break;
						case TelephonyManager.NETWORK_TYPE_HSUPA:
							isConnectedFast = true;
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
							isConnectedFast = true;
							break;
						case TelephonyManager.NETWORK_TYPE_EHRPD:
							isConnectedFast = true;
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
							isConnectedFast = true;
							break;
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							isConnectedFast = true;
							break;
						case TelephonyManager.NETWORK_TYPE_IDEN:
							isConnectedFast = false;
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							isConnectedFast = true;
							break;
						// Unknown
						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
							break;
						// Any subtype not listed here, including UNKNOWN above, leaves
						// isConnectedFast false and so yields "2".
						default:
							break;
					}
				}
			}
			else
			{
				isConnectedFast = false;
			}
			return (isConnectedFast ? "3" : "2");
		}
		return null;
	}

	public static String getSessionId()
	{
		// A new random UUID on every call; nothing is stored, so a caller must keep the value to
		// reuse one id.
		return UUID.randomUUID().toString();
	}

	/**
	 * An empty, refused or literal "null" telephony id falls back to the stored DEVICE_ID. That
	 * value is created once and reused on later calls.
	 */
	public static String getDeviceId(Context context)
	{
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String id = null;
		try
		{
			id = manager.getDeviceId();
		}
		catch (SecurityException e)
		{
			// no phone-state permission, or Android 10 or later: the stored DEVICE_ID is used
		}
		if ((TextUtils.isEmpty(id)) || (id.equalsIgnoreCase("null")))
		{
			StringBuilder builder = new StringBuilder();
			String deviceId = Prefs.getString(context, "DEVICE_ID", "");
			if ((TextUtils.isEmpty(deviceId)) || (deviceId.equalsIgnoreCase("null")))
			{
				// nextDouble is in [0, 1), so deviceUid falls in (min - max, min], that is above
				// 10000000000000 and at most 86576002241997; it is stored below so later calls
				// reuse it.
				long min = 86576002241997L;
				long max = 76576002241997L;
				long deviceUid = min + (long) (new Random().nextDouble() * (-max));
				log("no devicve id, creating random number: " + deviceUid);
				Prefs.putString(context, "DEVICE_ID", String.valueOf(deviceUid));
				deviceId = String.valueOf(deviceUid);
			}
			builder.append(deviceId);
			id = builder.toString();
		}

		return id;
	}


}
