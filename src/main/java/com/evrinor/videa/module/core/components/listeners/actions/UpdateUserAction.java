/*
 * Action that carries a JSON object of private data and resolves the data bindings inside it on
 * demand. The constructor pulls the "privateDataMap" object out of "data". resolvePrivateData runs
 * it through BindableJson.bindElement with a binder built from the triggering component and an
 * optional bindable, and reports failure as null rather than throwing. For parceling, the object
 * is flattened to JSON text and parsed back.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.module.core.cms.models.BindableJson;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.BindableData;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Allows passing data up to the underlying api.
 */
public final class UpdateUserAction extends Action {

    /**
     * Template object taken from "data" then "privateDataMap"; the bindings inside it are resolved
     * only by resolvePrivateData.
     */
    @NonNull private final JsonObject privateData;

    /**
     * Creates a new instance of this class using the provided {@link JsonObject}.
     *
     * @param json the {@link JsonObject} that outlines the JSON-specified properties of this class
     */
    @WorkerThread
    public UpdateUserAction(@NonNull final JsonObject json) throws InvalidConfigurationException {
        super(json);

        try {
            // A missing "data" or "privateDataMap" yields null and a non-object at either level
            // throws ClassCastException or IllegalStateException; all surface as RuntimeExceptions
            // rethrown below as InvalidConfigurationException.
            privateData = json.getAsJsonObject("data").get("privateDataMap").getAsJsonObject();
        } catch(RuntimeException ex) {
            //If the action is invalid, throw a new error to create a failure state.
            throw new InvalidConfigurationException(ex);
        }
    }

    /**
     * The private data bundle with data bindings resolved, as an object.
     *
     * @param ctx      the triggering component
     * @param bindable optional bindable that can be used to resolve the data
     * @return the {@link JsonObject} instance for the private data or {@code null} if something went wrong
     */
    @Nullable
    public JsonObject resolvePrivateData(@Nullable final Component ctx, @Nullable final BindableData bindable) {
        try {
            DataBinder binder = new DataBinder.DataBinderBuilder().withAction(ctx).withBindableHolder(bindable).build();
            JsonElement bound = BindableJson.bindElement(binder, this.privateData);
            // If the bound element is not an object, getAsJsonObject throws IllegalStateException,
            // which the catch turns into a logged null.
            return bound != null ? bound.getAsJsonObject() : null;
        } catch(RuntimeException ex) {
            Logger.e(logTag, "Failed to bind JsonElement", ex);
            // Any runtime failure while binding yields null, so callers must check the result.
            return null;
        }
    }

    //<editor-fold desc="Parcelable Implementation">
    private UpdateUserAction(@NonNull final Parcel parcel) {
        super(parcel);
        // Parses back the JSON text written by writeToParcel after the base state; the two must
        // stay in the same position.
        this.privateData = new JsonParser().parse(parcel.readString()).getAsJsonObject();
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.privateData.toString());
    }

    @NonNull
    public static final Parcelable.Creator<UpdateUserAction> CREATOR = new Parcelable.Creator<UpdateUserAction>() {
        @Override
        @NonNull
        public UpdateUserAction createFromParcel(@NonNull final Parcel parcel) {
            return new UpdateUserAction(parcel);
        }

        @NonNull
        @Override
        public UpdateUserAction[] newArray(@IntRange(from = 0) final int size) {
            return new UpdateUserAction[size];
        }
    };
    //</editor-fold>
}
