/*
 * Represents a navigation action whose target is a required "link" string that may contain
 * data-binding expressions. resolveUri binds the template against the source component and the
 * bindable holder, then parses the result as a Uri, so the final address can depend on the content
 * shown. The link travels through Parcel transport after the base-class fields and appears in
 * toString.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.net.Uri;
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

public final class LinkAction extends Action {
    /**
     * Always set after construction, because a missing or unreadable "link" makes the constructor
     * throw.
     */
    @NonNull
    private final String link;

    @NonNull
    public static final Parcelable.Creator<LinkAction> CREATOR = new Parcelable.Creator<LinkAction>() {
        @Override
        @NonNull
        public LinkAction createFromParcel(@NonNull Parcel source) {
            return new LinkAction(source);
        }

        @Override
        @NonNull
        public LinkAction[] newArray(@IntRange(from = 0) int size) {
            return new LinkAction[size];
        }
    };

    @WorkerThread
    public LinkAction(@NonNull JsonObject actionData) throws InvalidConfigurationException {
        super(actionData);
        try {
            // When "link" is absent, get returns null and getAsString throws NullPointerException;
            // a non-primitive value also throws. Both are RuntimeExceptions and are caught below.
            this.link = actionData.get("link").getAsString();
        } catch (RuntimeException e) {
            // Turns any failure reading the link into InvalidConfigurationException, so a bad
            // configuration is reported as such.
            throw new InvalidConfigurationException(e);
        }
    }

    @NonNull
    public final Uri resolveUri(@Nullable Component sourceComponent, @Nullable Bindable bindableHolder) {
        // Binding runs on every call, so the same action can yield different URIs for different
        // components or holders.
        DataBinder binder = new DataBinder.DataBinderBuilder().withAction(sourceComponent).withBindableHolder(bindableHolder).build();

        // Uri.parse does no validation, so whatever string the binding produces becomes the Uri.
        return Uri.parse(binder.bind(this.link));
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @NonNull
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(super.toString());

        sb.append(", mLink=").append(this.link);

        return sb.toString();
    }

    private LinkAction(@NonNull Parcel source) {
        super(source);
        // Read after the base-class fields, mirroring writeToParcel.
        this.link = source.readString();
    }

    @CallSuper
    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.link);
    }

    @AnyThread
    @Override
    public final int getActionKind() {
        // Reports kind 2, unlike the kind 1 of IAPAction and ModalAction.
        return 2;
    }
}
