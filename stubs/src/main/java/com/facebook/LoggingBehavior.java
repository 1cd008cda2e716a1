// Stand-in for the Facebook SDK (com.facebook.LoggingBehavior): only the members the app calls,
// written from the callers.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
