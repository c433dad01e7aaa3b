/*
 * Declares an action type that adds no fields to Action and passes both JSON construction and
 * Parcel transport to the base class. The class can be extended, but writeToParcel is final, so a
 * subclass cannot write extra state of its own when the action is parcelled.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

public class ContinueWatchingAction extends Action {

    @NonNull
    public static final Parcelable.Creator<ContinueWatchingAction> CREATOR = new Parcelable.Creator<ContinueWatchingAction>() {
        @NonNull
        @Override
        public ContinueWatchingAction createFromParcel(@NonNull Parcel in) {
            // Goes to the private Parcel constructor, which reads only the base-class fields
            // written by writeToParcel below.
            return new ContinueWatchingAction(in);
        }

        @NonNull
        @Override
        public ContinueWatchingAction[] newArray(@IntRange(from = 0) int size) {
            return new ContinueWatchingAction[size];
        }
    };

    public ContinueWatchingAction(@NonNull JsonObject actionData) throws InvalidConfigurationException {
        super(actionData);
    }

    private ContinueWatchingAction(@NonNull Parcel source) {
        super(source);
    }

    /**
     * Final, so the parcelled form is always exactly the base-class fields, and any subclass stays
     * readable by the private Parcel constructor.
     */
    @Override
    @CallSuper
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
