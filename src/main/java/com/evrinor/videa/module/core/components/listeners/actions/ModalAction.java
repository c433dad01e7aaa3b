/*
 * Represents an action that opens or closes a modal, chosen by its action type, with an optional
 * modal ID. The constructor validates the ID against the type: an open action must name a modal,
 * while a close action may leave it empty, in which case the stored ID is the empty string.
 * getModalType maps the type string to 0 or 1 and rejects any other type. The ID travels through
 * Parcel transport after the base-class fields.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

public final class ModalAction extends Action {
    /**
     * Never null: an absent or empty configured ID is stored as "".
     */
    @NonNull
    private final String modalId;

    @NonNull
    public static final Parcelable.Creator<ModalAction> CREATOR = new Parcelable.Creator<ModalAction>() {
        @Override
        @NonNull
        public ModalAction createFromParcel(@NonNull Parcel source) {
            return new ModalAction(source);
        }

        @Override
        @NonNull
        public ModalAction[] newArray(@IntRange(from = 0) int size) {
            return new ModalAction[size];
        }
    };

    @WorkerThread
    public ModalAction(@NonNull JsonObject actionData) throws InvalidConfigurationException {
        super(actionData);
        try {
            String modalId = JsonUtils.optString(actionData, "modalId");

            //validate the data based on the type
            if(TextUtils.isEmpty(modalId)){
                // getModalType is only consulted when the ID is empty; an unknown type then throws
                // IllegalStateException, which the catch below wraps as
                // InvalidConfigurationException.
                switch(getModalType()){
                    case 0:
                        //if the modal ID was empty and we've got an open modal action that's invalid
                        throw new InvalidConfigurationException("OpenModal modal actions MUST define an ID");
                }
            }

            // Normalises null to "", so "CloseModal" without a "modalId" builds with modalId "",
            // while "OpenModal" without one has already thrown.
            this.modalId = (TextUtils.isEmpty(modalId)) ? "" : modalId;
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException(e);
        }
    }

    @AnyThread
    @NonNull
    public final String getModalId() {
        return this.modalId;
    }

    // 0 for "OpenModal", 1 for "CloseModal"
    @AnyThread
    public final int getModalType(){
        // Uses the action type string set by the base class, so it depends on Action having parsed
        // that type first.
        switch(getActionType()){
            case "OpenModal":
                return 0;
            case "CloseModal":
                return 1;
        }

        // Any type other than the two matched strings, including different capitalisation, ends
        // here.
        throw new IllegalStateException("Unhandled modal type: " + getActionType());
    }

    private ModalAction(@NonNull Parcel source) {
        super(source);
        // Reads back the normalised ID, which may be "" for a close action, after the base-class
        // fields.
        this.modalId = source.readString();
    }

    @CallSuper
    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.modalId);
    }

    @AnyThread
    @Override
    public final int getActionKind() {
        // Reports kind 1, the same value IAPAction returns.
        return 1;
    }
}
