/*
 * An empty final class with only a public no-argument constructor.
 */
package analytics.shellanoo.com.analytics.util;

public final class Placeholder
{
	public Placeholder()
	{
	}
}
