/*
 * Represents a favourites action that may name a group, either as a data-binding template in its
 * JSON or implicitly through the asset it is applied to. resolveGroup picks the source in priority
 * order: the configured template bound against the component and holder, then the subtitle of a
 * CMSAsset holder, then null. The group also travels through Parcel transport after the base-class
 * fields and shows up in toString.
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

public final class FavouriteStoreAction extends Action {

    /**
     * Null when the configuration has no "group" key; this null switches resolveGroup to the asset
     * fallback.
     */
    @Nullable
    private final String group;

    @NonNull
    public static final Parcelable.Creator<FavouriteStoreAction> CREATOR = new Parcelable.Creator<FavouriteStoreAction>() {
        @NonNull
        @Override
        public FavouriteStoreAction createFromParcel(@NonNull Parcel in) {
            return new FavouriteStoreAction(in);
        }

        @NonNull
        @Override
        public FavouriteStoreAction[] newArray(@IntRange(from = 0) int size) {
            return new FavouriteStoreAction[size];
        }
    };

    @WorkerThread
    public FavouriteStoreAction(@NonNull JsonObject actionData) throws InvalidConfigurationException {
        super(actionData);
        // Any RuntimeException from reading the key is rethrown as InvalidConfigurationException,
        // so a malformed "group" value fails construction instead of escaping unchecked.
        try {
            this.group = JsonUtils.getString(actionData, "group", (String) null);
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException(e);
        }
    }

    @WorkerThread
    @Nullable
    public final String resolveGroup(@Nullable Component sourceComponent, @Nullable Bindable bindableHolder) {
        // A configured group always wins, even when the holder is a CMSAsset with a subtitle.
        if (this.group != null) {
            DataBinder binder = new DataBinder.DataBinderBuilder().withAction(sourceComponent).withBindableHolder(bindableHolder).build();
            // The stored string is treated as a template and bound against the source component
            // and bindable holder before it is returned.
            return binder.bind(this.group);
        } else if (bindableHolder instanceof CMSAsset) {
            // With no configured group, a CMSAsset holder's subtitle is used; any other holder, or
            // null, gives null.
            return ((CMSAsset)bindableHolder).getSubtitle();
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    public final String toString() {
        String str = super.toString();
        if (this.group != null) {
            str += ", group=" + this.group;
        }
        return str;
    }

    private FavouriteStoreAction(@NonNull Parcel source) {
        super(source);
        // Must be read after the base-class fields, matching the order writeToParcel writes them.
        this.group = source.readString();
    }

    @Override
    @CallSuper
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last so the Parcel constructor can read the base fields first and then the
        // group; the string may be null.
        dest.writeString(this.group);
    }
}
