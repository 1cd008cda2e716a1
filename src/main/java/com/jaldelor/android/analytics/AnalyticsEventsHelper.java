/*
 * Empty final class with no members, so it provides neither state nor behaviour.
 */
package com.jaldelor.android.analytics;

public final class AnalyticsEventsHelper {
}
