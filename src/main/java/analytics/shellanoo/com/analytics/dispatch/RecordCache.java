package analytics.shellanoo.com.analytics.dispatch;

import java.util.HashMap;

import analytics.shellanoo.com.analytics.util.Logger;
import analytics.shellanoo.com.analytics.event.Event;

/**
 * Keeps the latest event per id in memory and hands events to file storage.
 */
public final class RecordCache {
    /**
     * One static map shared by all callers, with one entry per event id where the newest wins.
     */
    private static HashMap<String, Event> records = new HashMap<>();

    /**
     * Store event.
     *
     * @param event the event
     */
    public static void store(Event event) {
        // event.id is read first, so a null event throws NullPointerException.
        records.put(event.id, event);
    }

    /**
     * Save event.
     *
     * @param event the event
     */
    public static void saveEvent(Event event) {
        Logger.log("saving new event to analytics db: " + event);

        // Kind 1 selects the session file and kind 2 the usage file; only priority 1 maps to kind
        // 1.
        int kind = 2;
        if (event != null && event.priority == 1) {
            kind = 1;
        }
        SessionFiles.enqueueWrite(event, kind);
    }
}
