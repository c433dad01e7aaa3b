/*
 * Shared base for storage actions holding a required key path and an optional value template.
 * Subclasses inherit JSON parsing, value binding through a caller-supplied DataBinder, and
 * parceling. They only need to add their own CREATOR and constructors that delegate here.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * Base class for StorageActions, holding a storage path and an optional value to be stored.
 */
public abstract class StorageAction extends Action {

    @NonNull private final String path;
    /**
     * Null when the JSON has no "value"; resolveValue throws for such actions.
     */
    @Nullable private final String value;

    /**
     * Creates a new instance of this class using the provided {@link JsonObject}.
     *
     * @param json the {@link JsonObject} that outlines the JSON-specified properties of this class
     */
    @WorkerThread
    StorageAction(@NonNull final JsonObject json) throws InvalidConfigurationException {
        super(json);

        try {
            // A missing "path" makes get return null, and the resulting NullPointerException is
            // rethrown as InvalidConfigurationException.
            path = json.get("path").getAsString();
            value = JsonUtils.getOptionalString(json, "value");
        } catch(RuntimeException ex) {
            //If the action is invalid, throw a new error to create a failure state.
            throw new InvalidConfigurationException(ex);
        }
    }

    /**
     * Gets the path key that this storage action should use.
     *
     * @return the path key
     */
    @NonNull
    public final String getPath() {
        return this.path;
    }

    /**
     * Resolves the value to be stored.
     *
     * @param binder the {@link DataBinder} instance to use for current values
     * @return resolved value
     */
    @NonNull
    public final String resolveValue(@NonNull final DataBinder binder) {
        // Actions configured without a value fail here, so this is only usable on actions that
        // carry one; unlike the value, the path is never bound and getPath returns it as
        // configured.
        if(value == null) {
            throw new IllegalArgumentException("Expected non-null value");
        }

        return binder.bind(value);
    }

    //<editor-fold desc="Parcelable Implementation">
    protected StorageAction(@NonNull final Parcel parcel) {
        super(parcel);
        this.path = parcel.readString();
        // Reads in the order writeToParcel writes: base state, path, then value, which may come
        // back null.
        this.value = parcel.readString();
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.path);
        dest.writeString(this.value);
    }
    //</editor-fold>

    @NonNull
    @Override
    public String toString() {
        return super.toString() + ", mPath=" + this.path + ", mValue=" + this.value;
    }
}
