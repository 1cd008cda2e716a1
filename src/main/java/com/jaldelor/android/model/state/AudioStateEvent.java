/*
 * Holds one writable playing flag that starts false, because no constructor sets it.
 */
package com.jaldelor.android.model.state;

public final class AudioStateEvent {
    public boolean playing;
}
