package com.jaldelor.android.model;

public final class CoverPhotoEvent {
    public String url;

    /**
     * The address is stored as passed and stays public and writable.
     */
    public CoverPhotoEvent(String coverUrl) {
        url = coverUrl;
    }
}
