/*
 * Action subtype that adds an optional target id to the base action config and maps its action
 * type string to an expand or collapse code. It round-trips through a Parcel. The parcel
 * constructor reads the base fields first and then the target id, matching the order in which
 * writeToParcel writes them.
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
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

public final class VisibilityAction extends Action
{
    @NonNull
    public static final Parcelable.Creator<VisibilityAction> CREATOR = new Parcelable.Creator<VisibilityAction>()
    {
        @NonNull
        @Override
        public VisibilityAction createFromParcel(@NonNull final Parcel parcel)
        {
            return new VisibilityAction(parcel);
        }

        @NonNull
        @Override
        public VisibilityAction[] newArray(@IntRange(from = 0) final int i)
        {
            return new VisibilityAction[i];
        }
    };

    @Nullable
    private final String targetId;

    @WorkerThread
    public VisibilityAction(@NonNull final JsonObject config)
        throws InvalidConfigurationException
    {
        super(config);
        // The key is optional, so targetId stays null when the config omits it.
        this.targetId = JsonUtils.getOptionalString(config, "targetId");
    }

    @Nullable
    public final String getTargetId()
    {
        return this.targetId;
    }

    // 0 = expand, 1 = collapse
    public final int getVisibilityType()
    {
        // Any action type other than "Expand" or "Collapse" throws, so call this only on actions
        // already known to be one of those two types.
        switch(this.getActionType())
        {
            case "Expand":
                return 0;
            case "Collapse":
                return 1;

            default:
                throw new IllegalStateException("Unhandled visibility action type: " + this.getActionType());
        }
    }

    private VisibilityAction(@NonNull final Parcel p)
    {
        super(p);
        // This must come after super(p) has consumed the base fields, or it would read the wrong
        // string.
        this.targetId = p.readString();
    }

    @CallSuper
    @Override
    public final void writeToParcel(@NonNull final Parcel parcel, final int flags)
    {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.targetId);
    }
}
