package com.jaldelor.android.model.state;

/** Represents a request to play an audio source. */
public final class PlayRequestEvent {
    /**
     * Carries no data; PlayFragment answers it by showing the controls.
     */
    public PlayRequestEvent() {
    }

}
