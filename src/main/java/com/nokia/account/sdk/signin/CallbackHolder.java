/*
 * Holds a completion listener in a static field so it can be reached through a Parcelable object
 * that itself carries no data. writeToParcel writes nothing, and CallbackHolderCreator rebuilds an
 * empty instance, so the listener survives only through the static field within the same process.
 * Setting a new listener replaces the previous one for every holder.
 */
package com.nokia.account.sdk.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

public final class CallbackHolder implements Parcelable  {


    static CompletionListener callback;

    static {
        // The creator instance is built but not kept
        new CallbackHolderCreator();
    }

    public CallbackHolder() {
    }

    private CallbackHolder(byte unused) {
    }

    CallbackHolder(char unused) {
        this((byte) 0);
    }

    public static CompletionListener getCallback() {
        return callback;
    }

    public static void setCallback(CompletionListener callback) {
        TraceLevel traceLevel = TraceLevel.L3;
        TraceOperation traceOperation = TraceOperation.UNKNOWN;
        TraceStage traceStage = TraceStage.START;

        CallbackHolder.callback = callback;

        traceLevel = TraceLevel.L3;
        traceOperation = TraceOperation.UNKNOWN;
        traceStage = TraceStage.FINISH;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
    }

}
