package com.jaldelor.android.libraries;

/**
 * These are boxed Integer constants, so compare them with equals() rather than ==.
 */
public final class Defaults {
    public static final Integer VALUE_ONE = 1;
    public static final Integer VALUE_TWO = 2;
}
