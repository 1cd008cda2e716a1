/*
 * Clears the receiver's busy flag, reopening RemoteControlReceiver to media buttons after its 300
 * ms pause.
 */
package com.jaldelor.android.receivers;

final class ResetFlagRunnable implements Runnable {
    final RemoteControlReceiver receiver;

    ResetFlagRunnable(RemoteControlReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        receiver.busy = false;
    }
}
