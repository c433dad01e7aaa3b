/*
 * Declares an action type with no fields beyond those of Action, built either from its JSON
 * configuration or from a Parcel. Both paths are handled entirely by the base class.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

public final class ClearLocalStorageAction extends Action {

    /**
     * Recreates instances on unparceling, and newArray sizes the typed array Android requests for
     * parcelled collections.
     */
    @NonNull
    public static final Parcelable.Creator<ClearLocalStorageAction> CREATOR = new Parcelable.Creator<ClearLocalStorageAction>() {
        @NonNull
        @Override
        public ClearLocalStorageAction createFromParcel(@NonNull Parcel in) {
            return new ClearLocalStorageAction(in);
        }

        @NonNull
        @Override
        public ClearLocalStorageAction[] newArray(@IntRange(from = 0) int size) {
            return new ClearLocalStorageAction[size];
        }
    };

    @WorkerThread
    public ClearLocalStorageAction(@NonNull JsonObject actionData) throws InvalidConfigurationException {
        // All parsing and validation happen in the Action constructor; this class adds no keys or
        // checks.
        super(actionData);
    }

    private ClearLocalStorageAction(@NonNull Parcel source) {
        super(source);
    }
}
