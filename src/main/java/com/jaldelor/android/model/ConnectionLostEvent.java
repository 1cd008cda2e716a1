/*
 * Carries no data, so its type alone is the signal and every instance is interchangeable.
 */
package com.jaldelor.android.model;

public final class ConnectionLostEvent {
    public ConnectionLostEvent() {
    }
}
