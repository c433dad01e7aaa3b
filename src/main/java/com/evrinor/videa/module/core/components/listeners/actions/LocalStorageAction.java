/*
 * Declares a storage action that adds nothing to StorageAction. JSON parsing and Parcel transport
 * both belong entirely to that parent class.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

public final class LocalStorageAction extends StorageAction {

    /**
     * Android uses this creator on unparceling; it calls the private constructor, which lets
     * StorageAction read its own fields.
     */
    @NonNull
    public static final Parcelable.Creator<LocalStorageAction> CREATOR = new Parcelable.Creator<LocalStorageAction>() {
        @NonNull
        @Override
        public LocalStorageAction createFromParcel(@NonNull Parcel in) {
            return new LocalStorageAction(in);
        }

        @NonNull
        @Override
        public LocalStorageAction[] newArray(@IntRange(from = 0) int size) {
            return new LocalStorageAction[size];
        }
    };

    @WorkerThread
    public LocalStorageAction(@NonNull JsonObject actionData) throws InvalidConfigurationException {
        // Validation is whatever StorageAction's JSON constructor performs; no further keys are
        // read here.
        super(actionData);
    }

    private LocalStorageAction(@NonNull Parcel source) {
        super(source);
    }
}
