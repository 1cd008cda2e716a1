package com.jaldelor.android.model.state;

/**
 * prepared starts false; no constructor exists to set it.
 */
public final class PlayerPreparedEvent {
    public boolean prepared;

}
