// Stand-in for Google Analytics (com.google.android.gms.analytics.HitBuilders): only the members
// the app calls, written from the callers.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public ScreenViewBuilder() {
        }

        /**
         * Gives an empty map, whereas the real builder sets the hit type.
         */
        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
