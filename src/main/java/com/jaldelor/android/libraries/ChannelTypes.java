/*
 * Integer channel type codes; MOODS shares the value 1 with Type, and ACTIVITY is 2.
 */
package com.jaldelor.android.libraries;

public final class ChannelTypes {
    public static final Integer Type = 1;
    public static final Integer MOODS = Type;
    public static final Integer ACTIVITY = 2;
}
