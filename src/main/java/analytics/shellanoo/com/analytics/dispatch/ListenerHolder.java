package analytics.shellanoo.com.analytics.dispatch;

/**
 * Holds the single EventDispatcher instance.
 */
public final class ListenerHolder {

    static final EventDispatcher instance = new EventDispatcher();
}
