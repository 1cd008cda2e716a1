/*
 * Runnable that BrowseActivity posts with a 2000 ms delay; running it calls checkForUpdate and
 * ignores the returned flag.
 */
package com.jaldelor.android.activities;

final class UpdateCheckRunnable implements Runnable {

    UpdateCheckRunnable(BrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.checkForUpdate();
    }

    private final BrowseActivity activity;
}
