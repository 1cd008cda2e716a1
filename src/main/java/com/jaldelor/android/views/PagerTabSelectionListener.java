/*
 * Empty interface; the tab strip keeps an optional instance as tabSelectionListener.
 */
package com.jaldelor.android.views;

public interface PagerTabSelectionListener {
}
