/*
 * Runs each Runnable passed to execute on one background HandlerThread started when the class
 * loads, one at a time in posting order.
 */
package analytics.shellanoo.com.analytics.util;

import android.os.Handler;
import android.os.HandlerThread;

public final class TaskRunner
{
	private static final HandlerThread thread = new HandlerThread("AsyncHandler");
	private static final Handler handler;

	static
	{
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static void execute(Runnable r)
	{
		handler.post(r);
	}
}
