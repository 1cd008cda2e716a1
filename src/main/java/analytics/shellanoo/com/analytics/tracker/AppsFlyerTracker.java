/*
 * Sends event names to AppsFlyer, each tagged with a customer user id made from a SHA-512 hash of
 * the device id. The constructor does all setup: it passes the key and then the context to
 * com.appsflyer.c, hashes the device id and puts it in customerProperties, which trackEvent sends
 * with every event. Sessions are not reported.
 */
package analytics.shellanoo.com.analytics.tracker;

import analytics.shellanoo.com.analytics.event.Event;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class AppsFlyerTracker extends BaseTracker {
    Map<String, Object> customerProperties;
    private Context context;
    private String deviceId;
    private String hashedDeviceId;

    public AppsFlyerTracker(Context context, String appsFlyerKey) {
        customerProperties = new HashMap<>();

        this.context = context;
        com.appsflyer.c.b(appsFlyerKey);
        com.appsflyer.c.a(context);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // It may return null or empty; without phone-state permission, and on Android 10 or
        // later, it throws, and the id stays null.
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
        }

        try {
            // A null or empty device id leaves the hash empty, so the customer id sent is an empty
            // string.
            String hash = "";
            if (!TextUtils.isEmpty(deviceId)) {
                byte[] bytes = MessageDigest.getInstance("SHA-512").digest(deviceId.getBytes());
                BigInteger bigInt = new BigInteger(1, bytes);
                // Signum 1 makes the digest non-negative; toString(16) drops leading zeros, so a
                // 64-byte digest can print fewer than 128 hex digits.
                hash = bigInt.toString(16);
                if (hash.length() % 2 != 0) {
                    // One zero is restored to make the length even, e.g. 127 digits become 128.
                    hash = 0 + hash;
                }
            }
            this.hashedDeviceId = hash;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // If the hashing step threw, hashedDeviceId is still null here and null is stored.
        customerProperties.put("af_customer_user_id", hashedDeviceId);
    }

    @Override
    public final void trackEvent(Event event) {
        com.appsflyer.c.a(context, event.eventName, customerProperties);
    }

    @Override
    public final void trackSession(Event event) {
    }
}
