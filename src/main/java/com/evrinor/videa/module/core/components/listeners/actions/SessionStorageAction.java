/*
 * Concrete StorageAction that adds no state of its own: the path and optional value are parsed,
 * bound and parceled entirely by StorageAction. This class only supplies the public JSON
 * constructor and the Parcelable CREATOR needed to rebuild this exact type.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * Allows persisting data about the current session to be stored for the duration of the app
 * session.
 */
public final class SessionStorageAction extends StorageAction {

    /**
     * Creates a new instance of this class using the provided {@link JsonObject}.
     *
     * @param json the {@link JsonObject} that outlines the JSON-specified properties of this class
     */
    @WorkerThread
    public SessionStorageAction(@NonNull final JsonObject json) throws InvalidConfigurationException {
        super(json);
    }

    //<editor-fold desc="Parcelable Implementation">
    private SessionStorageAction(@NonNull final Parcel parcel) {
        super(parcel);
    }

    /**
     * The Parcel constructor is private, so this CREATOR is the only way an instance is rebuilt
     * from a Parcel; it reads exactly what StorageAction.writeToParcel wrote.
     */
    @NonNull
    public static final Parcelable.Creator<SessionStorageAction> CREATOR = new Parcelable.Creator<SessionStorageAction>() {
        @NonNull
        @Override
        public SessionStorageAction[] newArray(@IntRange(from = 0) final int size) {
            return new SessionStorageAction[size];
        }

        @Override
        @NonNull
        public SessionStorageAction createFromParcel(@NonNull final Parcel parcel) {
            return new SessionStorageAction(parcel);
        }
    };
    //</editor-fold>
}
