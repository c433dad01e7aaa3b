/*
 * Action carrying a single url template that is resolved through data binding when a share is
 * performed. The JSON constructor requires a "url" string, resolveUrl binds it against the
 * triggering component and an optional Bindable, and the raw template is parceled after the base
 * Action state.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * A concrete {@link Action} that will invoke a share in a platform-specific manner.
 */
public final class ShareAction extends Action {

    /**
     * Unresolved url template as configured; bindings inside it are only substituted by
     * resolveUrl.
     */
    @NonNull private final String url;

    /**
     * Creates a new instance of this class using the provided {@link JsonObject}.
     *
     * @param json the {@link JsonObject} that outlines the JSON-specified properties of this class
     */
    @WorkerThread
    public ShareAction(@NonNull final JsonObject json) throws InvalidConfigurationException {
        super(json);

        try {
            // A missing "url" makes get return null, so getAsString throws, and the
            // RuntimeException is rethrown as InvalidConfigurationException.
            url = json.get("url").getAsString();
        } catch(RuntimeException ex) {
            //If the action is invalid, throw a new error to create a failure state.
            throw new InvalidConfigurationException(ex);
        }
    }

    /**
     * Gets the url for the action with data bindings resolved.
     *
     * @param ctx      the triggering component
     * @param bindable optional bindable for the action
     * @return the resolved url
     */
    @NonNull
    public String resolveUrl(@Nullable final Component ctx, @Nullable final Bindable bindable) {
        // Builds a fresh binder on every call, so the result reflects the data at call time;
        // either argument may be null and is handed to the builder as is.
        return new DataBinder.DataBinderBuilder().withAction(ctx).withBindableHolder(bindable).build().bind(this.url);
    }

    @Override
    @AnyThread
    public int getActionKind() {
        // Overrides the kind reported by Action with the constant 1; UserRegistrationAction
        // reports the same value.
        return 1;
    }

    //<editor-fold desc="Parcelable Implementation">
    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base state; the Parcel constructor reads it back in that same
        // position.
        dest.writeString(this.url);
    }

    private ShareAction(@NonNull final Parcel parcel) {
        super(parcel);
        this.url = parcel.readString();
    }

    @NonNull
    public static final Parcelable.Creator<ShareAction> CREATOR = new Parcelable.Creator<ShareAction>() {

        @NonNull
        @Override
        public ShareAction[] newArray(@IntRange(from = 0) final int size) {
            return new ShareAction[size];
        }

        @NonNull
        @Override
        public ShareAction createFromParcel(@NonNull final Parcel parcel) {
            return new ShareAction(parcel);
        }
    };
    //</editor-fold>
}
