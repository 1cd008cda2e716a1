package com.jaldelor.android.views;

import android.view.View;

/**
 * Supplies a view.
 */
public interface ViewSupplier {

    /**
     * May be called repeatedly.
     */
    View getView();

}
