/*
 * Represents a purchase action that may carry an SKU read from its JSON configuration. The SKU is
 * optional, travels through Parcel transport after the base-class fields, and is exposed through
 * getSku. The action reports kind 1, the same value ModalAction reports.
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

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

public final class IAPAction extends Action {
    /**
     * Null when the configuration lacks an "SKU" key, so callers of getSku must handle a missing
     * SKU.
     */
    @Nullable
    private final String sku;

    @NonNull
    public static final Parcelable.Creator<IAPAction> CREATOR = new Parcelable.Creator<IAPAction>() {
        @Override
        @NonNull
        public IAPAction createFromParcel(@NonNull Parcel source) {
            return new IAPAction(source);
        }

        @Override
        @NonNull
        public IAPAction[] newArray(@IntRange(from = 0, to = Integer.MAX_VALUE) int size) {
            return new IAPAction[size];
        }
    };

    @WorkerThread
    public IAPAction(@NonNull JsonObject actionData) throws InvalidConfigurationException {
        super(actionData);
        // The key is read as "SKU" in upper case; unlike the other actions here, no
        // RuntimeException wrapping is applied around this read.
        this.sku = JsonUtils.optString(actionData, "SKU");
    }

    @AnyThread
    @Nullable
    public final String getSku() {
        return this.sku;
    }

    private IAPAction(@NonNull Parcel source) {
        super(source);
        // Read after the base-class fields, matching the write order in writeToParcel.
        this.sku = source.readString();
    }

    @Override
    @CallSuper
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.sku);
    }

    @AnyThread
    @Override
    public final int getActionKind() {
        // Overrides the base kind with 1, the value ModalAction returns as well.
        return 1;
    }
}
