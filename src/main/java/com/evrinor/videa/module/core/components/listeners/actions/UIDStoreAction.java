/*
 * Action that names a store key and an optional group, both resolved through data binding when the
 * action runs. The JSON constructor splits a dotted "path" into a key and a default group, and an
 * explicit "group" field takes priority. create builds the same state directly without JSON and
 * with no success or fail actions. resolveStoreKey and resolveGroup bind those templates against
 * the triggering component and an optional Bindable; the group falls back to an asset subtitle
 * when none was configured. Key and group are parceled after the base state, in that order.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.cms.models.assets.CMSAsset;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * Concrete implementation of {@link Action} that stores an element under a key for a given group
 * to be resolved later.
 */
public final class UIDStoreAction extends Action {

    @NonNull private final String storeKey;
    /**
     * Null when neither a "group" field nor a second path segment was configured; resolveGroup
     * then looks at the bindable instead.
     */
    @Nullable private final String group;

    /**
     * Creates a new instance of this class using the provided {@link JsonObject}.
     *
     * @param json the {@link JsonObject} that outlines the JSON-specified properties of this class
     */
    @WorkerThread
    public UIDStoreAction(@NonNull final JsonObject json) throws InvalidConfigurationException {
        super(json);

        try {
            // Splits on literal dots: "recent.shows" gives key "recent" and default group "shows",
            // "a.b.c" ignores "c", and "a." gives just ["a"] because trailing empty parts are
            // dropped, leaving no default group.
            String[] storePath = json.get("path").getAsString().split("\\.");
            storeKey = storePath[0];
            // The second path segment is only the fallback passed to getOptionalString, so an
            // explicit "group" value wins over it.
            group = JsonUtils.getOptionalString(json, "group", storePath.length > 1 ? storePath[1] : null);
        } catch(RuntimeException ex) {
            //If the action is invalid, throw a new error to create a failure state.
            throw new InvalidConfigurationException(ex);
        }
    }

    /**
     * Used by create; it skips JSON parsing entirely, so the given key is stored as is and not
     * split on dots.
     */
    private UIDStoreAction(@NonNull final String actionType,
                           @NonNull final String path,
                           @Nullable final String group,
                           @Nullable final Action[] onSuccessActions,
                           @Nullable final Action[] onFailActions) {
        super(actionType, onSuccessActions, onFailActions);
        this.storeKey = path;
        this.group = group;
    }

    /**
     * Resolves the store key for the action if needed.
     *
     * @param ctx      the triggering component
     * @param bindable optional bindable for the action
     * @return resolved store key; this method will not return null
     */
    @WorkerThread
    @NonNull
    public String resolveStoreKey(@Nullable final Component ctx, @Nullable final Bindable bindable) {
        return new DataBinder.DataBinderBuilder().withAction(ctx).withBindableHolder(bindable).build().bind(this.storeKey);
    }

    /**
     * Resolves the group for the action if needed or sets to default inferred from asset, if any.
     *
     * @param ctx      the triggering component
     * @param bindable optional bindable for the action
     * @return resolved group; this method can return null
     */
    @WorkerThread
    @Nullable
    public String resolveGroup(@Nullable final Component ctx, @Nullable final Bindable bindable) {
        if(this.group != null) {
            return new DataBinder.DataBinderBuilder().withAction(ctx).withBindableHolder(bindable).build().bind(this.group);
        }

        // Reached only when no group was configured; a configured group always takes the branch
        // above, whatever it binds to.
        if(bindable instanceof CMSAsset) {
            return ((CMSAsset) bindable).getSubtitle();
        }

        // Without a configured group and without a CMSAsset bindable, there is no group.
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString() + ", mPath=" + this.storeKey + ", mGroup=" + this.group;
    }

    /**
     * Creates a new instance of the {@link UIDStoreAction} class without going through the
     * JSON-parsing constructor {@link #UIDStoreAction(JsonObject)}.
     *
     * @param actionType  the action type to be set
     * @param storeKey    the store key to be set
     * @param group       the group to be set; optional
     * @return            the instance of {@link UIDStoreAction} created
     */
    @NonNull
    public static UIDStoreAction create(@NonNull final String actionType,
                                        @NonNull final String storeKey,
                                        @Nullable final String group) {
        // No success or fail actions are attached to instances built here.
        return new UIDStoreAction(actionType, storeKey, group, null, null);
    }

    //<editor-fold desc="Parcelable Implementation">
    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.storeKey);
        dest.writeString(this.group);
    }

    private UIDStoreAction(@NonNull final Parcel parcel) {
        super(parcel);
        this.storeKey = parcel.readString();
        // Read in the same order writeToParcel writes: base state, key, then group, which may be
        // null.
        this.group = parcel.readString();
    }

    @NonNull
    public static final Parcelable.Creator<UIDStoreAction> CREATOR = new Parcelable.Creator<UIDStoreAction>() {
        @NonNull
        @Override
        public UIDStoreAction[] newArray(@IntRange(from = 0) final int size) {
            return new UIDStoreAction[size];
        }

        @NonNull
        @Override
        public UIDStoreAction createFromParcel(@NonNull final Parcel parcel) {
            return new UIDStoreAction(parcel);
        }
    };
    //</editor-fold>
}
