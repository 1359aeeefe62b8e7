/*
 * Rebuilds a CallbackHolder without reading the parcel, since nothing is written to it; the
 * listener comes from CallbackHolder's static field.
 */
package com.nokia.account.sdk.signin;

import android.os.Parcel;
import android.os.Parcelable;

final class CallbackHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new CallbackHolder((char)0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CallbackHolder[size];
    }
}
