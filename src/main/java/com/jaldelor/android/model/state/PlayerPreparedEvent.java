package com.jaldelor.android.model.state;

/**
 * paused starts false; no constructor exists to set it.
 */
public final class PlayerPreparedEvent {
    public boolean paused;

}
