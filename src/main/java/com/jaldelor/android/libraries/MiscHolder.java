package com.jaldelor.android.libraries;

/**
 * Holds no fields or methods, so instances carry no state.
 */
public final class MiscHolder {
}
