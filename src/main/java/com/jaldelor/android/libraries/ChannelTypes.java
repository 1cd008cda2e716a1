package com.jaldelor.android.libraries;

/**
 * These values are boxed Integers, so compare them by equals() rather than by reference.
 */
public final class ChannelTypes {
    public static final Integer VALUE_ONE = 1;
    public static final Integer VALUE_TWO = 2;
}
