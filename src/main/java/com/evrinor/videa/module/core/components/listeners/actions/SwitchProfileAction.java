/*
 * Action that carries nothing beyond the base Action state; its meaning comes entirely from its
 * type. The JSON and Parcel constructors and writeToParcel all delegate straight to Action. What
 * it adds is a distinct concrete type and a CREATOR that rebuilds that type.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * Handles profile switching.
 */
public final class SwitchProfileAction extends Action {

    /**
     * Creates a new instance of this class using the provided {@link JsonObject}.
     *
     * @param json the {@link JsonObject} that outlines the JSON-specified properties of this class
     */
    @WorkerThread
    public SwitchProfileAction(@NonNull final JsonObject json) throws InvalidConfigurationException {
        super(json);
    }

    //<editor-fold desc="Parcelable Implementation">
    private SwitchProfileAction(@NonNull final Parcel parcel) {
        super(parcel);
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // Writes only the base state, matching the private Parcel constructor, which reads only
        // that.
        super.writeToParcel(dest, flags);
    }

    /**
     * Static CREATOR that Parcelable requires for each concrete type; it routes through the
     * private Parcel constructor.
     */
    @NonNull
    public static final Parcelable.Creator<SwitchProfileAction> CREATOR = new Parcelable.Creator<SwitchProfileAction>() {
        @Override
        @NonNull
        public SwitchProfileAction createFromParcel(@NonNull final Parcel parcel) {
            return new SwitchProfileAction(parcel);
        }

        @NonNull
        @Override
        public SwitchProfileAction[] newArray(@IntRange(from = 0) final int size) {
            return new SwitchProfileAction[size];
        }
    };
    //</editor-fold>
}
