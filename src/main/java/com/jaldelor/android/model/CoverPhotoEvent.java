package com.jaldelor.android.model;

public final class CoverPhotoEvent {
    public String url;

    /**
     * The name is stored as passed and stays public and writable.
     */
    public CoverPhotoEvent(String coverName) {
        url = coverName;
    }
}
