package analytics.shellanoo.com.analytics.dispatch;

/**
 * Holds the single EventDispatcher instance.
 */
public final class InstanceHolder {

    /**
     * Built once, when this holder class is first used; the JVM makes that first initialization
     * thread-safe, so every caller gets the same dispatcher.
     */
    static final EventDispatcher instance = new EventDispatcher();
}
