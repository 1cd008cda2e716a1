package com.jaldelor.android.services;

import java.util.TimerTask;

/**
 * Restarts the stream title task, cancelling any one still running.
 */
final class RefreshTimerTask extends TimerTask {
    final AudioService service;

    RefreshTimerTask(AudioService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Cancels with interrupt so at most one title task runs.
        if (service.loadTask != null)
            service.loadTask.cancel(true);
        // Runs on the timer thread.
        service.loadTask = new StreamTitleTask(service).execute();
    }
}
