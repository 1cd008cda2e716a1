package com.jaldelor.android.views;

import android.view.View;

/**
 *@DO Supplies a view.
 */
public interface ViewSupplier {

    /**
     * May be called repeatedly.
     */
    View getView();

}
