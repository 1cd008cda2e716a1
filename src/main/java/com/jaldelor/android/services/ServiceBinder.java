/*
 * Binder that exposes the AudioService instance to bound clients through a public field.
 */
package com.jaldelor.android.services;

import android.os.Binder;

public final class ServiceBinder extends Binder {
    public final AudioService service;

    public ServiceBinder(AudioService service) {
        this.service = service;
    }
}
