package analytics.shellanoo.com.analytics.network;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 *  Provides the method to retry the request when the timeout exception occurs.
 * 
 */
public final class BackoffRetryPolicy implements RetryPolicy {
    
    /**
     * First attempt waits 20 s; the multiplier of 1.0 doubles the timeout on each retry: 40 s,
     * then 80 s.
     */
    private int timeoutMs = 20000;
    private int retryCount;
    private final int maxRetries;
    private final float backoffMultiplier; 
  
    /**
     * Initializes the instance.
     */
    public BackoffRetryPolicy() {
        maxRetries = 2;
        backoffMultiplier = 1.0F;
    }

    /**
     * 
     * @return Returns current timeout.
     */
    @Override
    public final int getCurrentTimeout() {
        return timeoutMs;
    }

    /**
     * @return Returns current retry count.
     */
    @Override
    public final int getCurrentRetryCount() {
        return retryCount;
    }

    /**
     * Returns a new timeout value when a timeout exception occurs.
     * 
     * @param error VoleyError.
     */
    @Override
    public final void retry(VolleyError error) throws VolleyError {
        ++retryCount;
        timeoutMs += timeoutMs * backoffMultiplier;
        // With maxRetries 2 there are three attempts; the third failure is rethrown to the error
        // listener.
        boolean hasAttemptRemaining = retryCount <= maxRetries;
        if (!hasAttemptRemaining) {
            throw error;
        }
    }
}
