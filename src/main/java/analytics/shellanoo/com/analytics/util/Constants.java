/*
 * Event definitions, each a pair of code and display name strings.
 */
package analytics.shellanoo.com.analytics.util;

public interface Constants
{
	String[] loginEvent = {"1", "log in"};
	String[] DURATION_EVENT = {"10", "end session"};
}
