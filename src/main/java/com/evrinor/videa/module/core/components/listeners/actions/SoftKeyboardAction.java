/*
 * Action with no configuration of its own, whose behaviour is decided purely by its action type
 * string. isOpenSoftKeyboard compares that type against "OpenSoftKeyboard". The parceling methods
 * only pass through to Action, so the Parcel layout is exactly the base layout.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

/**
 * Concrete implementation of {@link Action} for handling manipulation of the soft keyboard.
 */
public final class SoftKeyboardAction extends Action {

    /**
     * Creates a new instance of this class using the provided {@link JsonObject}.
     *
     * @param json the {@link JsonObject} that outlines the JSON-specified properties of this class
     */
    @WorkerThread
    public SoftKeyboardAction(@NonNull final JsonObject json) throws InvalidConfigurationException {
        super(json);
    }

    /**
     * Returns true if this SoftKeyboardAction is an OpenSoftKeyboard type.
     *
     * @return true if the action type is OpenSoftKeyboard; false otherwise
     */
    @AnyThread
    public boolean isOpenSoftKeyboard() {
        // Exact, case-sensitive comparison: any other type, including "opensoftkeyboard", yields
        // false.
        return getActionType().equals("OpenSoftKeyboard");
    }

    //<editor-fold desc="Parcelable Implementation">
    private SoftKeyboardAction(@NonNull final Parcel parcel) {
        super(parcel);
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // Adds nothing after the base state, which keeps writing symmetric with the Parcel
        // constructor that also reads only the base state.
        super.writeToParcel(dest, flags);
    }

    /**
     * Rebuilds through the private Parcel constructor, which is the only path back from a Parcel.
     */
    @NonNull
    public static final Parcelable.Creator<SoftKeyboardAction> CREATOR = new Parcelable.Creator<SoftKeyboardAction>() {
        @Override
        @NonNull
        public SoftKeyboardAction createFromParcel(@NonNull final Parcel parcel) {
            return new SoftKeyboardAction(parcel);
        }

        @NonNull
        @Override
        public SoftKeyboardAction[] newArray(@IntRange(from = 0) final int size) {
            return new SoftKeyboardAction[size];
        }
    };
    //</editor-fold>
}
