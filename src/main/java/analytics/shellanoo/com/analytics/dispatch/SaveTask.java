/*
 * Runnable that carries one write request (event, session id and file kind) and passes them to
 * SessionFiles.writeToFile when run, so the file I/O happens on whatever thread the runner uses.
 */
package analytics.shellanoo.com.analytics.dispatch;

import analytics.shellanoo.com.analytics.event.Event;

/**
 * Writes one event to its storage file.
 */
/*package*/ final class SaveTask
        implements Runnable {
    private final Event event;
    private String sessionId;
    private int kind;

    /*package*/ SaveTask(Event event, String sessionId, int kind) {
        super();
        this.event = event;
        this.sessionId = sessionId;
        this.kind = kind;
    }

    @Override
    public void run() {
        SessionFiles.writeToFile(event, sessionId, kind);
    }
}
