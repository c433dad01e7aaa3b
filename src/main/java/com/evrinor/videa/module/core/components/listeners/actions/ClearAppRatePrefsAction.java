/*
 * Declares an action type that carries no data of its own. Everything it holds comes from the
 * shared Action parsing of its JSON configuration, and both directions of Parcel transport go
 * straight to the base class.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

public final class ClearAppRatePrefsAction extends Action {

    /**
     * Android rebuilds instances through this creator, and createFromParcel goes to the private
     * Parcel constructor so the base class reads back exactly what it wrote.
     */
    @NonNull
    public static final Parcelable.Creator<ClearAppRatePrefsAction> CREATOR = new Parcelable.Creator<ClearAppRatePrefsAction>() {
        @NonNull
        @Override
        public ClearAppRatePrefsAction createFromParcel(@NonNull Parcel in) {
            return new ClearAppRatePrefsAction(in);
        }

        @NonNull
        @Override
        public ClearAppRatePrefsAction[] newArray(@IntRange(from = 0) int size) {
            return new ClearAppRatePrefsAction[size];
        }
    };

    @WorkerThread
    public ClearAppRatePrefsAction(@NonNull JsonObject actionData) throws InvalidConfigurationException {
        // A configuration the base class rejects surfaces here as InvalidConfigurationException;
        // no extra keys are read.
        super(actionData);
    }

    private ClearAppRatePrefsAction(@NonNull Parcel source) {
        super(source);
    }
}
