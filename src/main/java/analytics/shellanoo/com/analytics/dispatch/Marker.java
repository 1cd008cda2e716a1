/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package analytics.shellanoo.com.analytics.dispatch;

public final class Marker {
}
