/*
 * Clears the fragment's sharing flag so the next ShareEvent is accepted again.
 */
package com.jaldelor.android.moods;

final class ResetSharingRunnable implements Runnable {
    final ShareImageTask task;

    ResetSharingRunnable(final ShareImageTask task) {
        this.task = task;
    }

    public void run() {
        task.owner.sharing = false;
    }
}
