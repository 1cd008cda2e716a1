/*
 * A Parcelable creator that rebuilds CirclePageIndicator.SavedState from a parcel and allocates
 * typed SavedState arrays of the requested size.
 */
package com.jaldelor.android.libraries;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        return new CirclePageIndicator.SavedState(parcel, (byte)0);
    }

    public final Object[] newArray(int size) {
        return new CirclePageIndicator.SavedState[size];
    }
}
