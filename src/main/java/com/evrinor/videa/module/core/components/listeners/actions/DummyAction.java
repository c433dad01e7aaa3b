/*
 * Provides a placeholder action with its own ActionDelegate, which createAction uses to turn any
 * JSON into a DummyAction. The delegate registers one callback for DummyAction; on execute it logs
 * the context and completes it. Whether the result counts as enabled is looked up by action type
 * in a shared static map, and any type with no entry counts as enabled. The delegate reports the
 * map's keys as the action types it handles.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.module.core.delegation.ActionDelegate;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class DummyAction extends Action {

    @NonNull
    private static final String TAG = Logger.getTag(DummyAction.class);

    @NonNull
    public static final Parcelable.Creator<DummyAction> CREATOR = new Parcelable.Creator<DummyAction>() {
        @NonNull
        @Override
        public DummyAction createFromParcel(@NonNull Parcel in) {
            return new DummyAction(in);
        }

        @NonNull
        @Override
        public DummyAction[] newArray(@IntRange(from = 0) int size) {
            return new DummyAction[size];
        }
    };

    /**
     * Holds an enabled flag per action type, shared by every DummyAction. A missing key means
     * enabled rather than disabled.
     */
    @NonNull
    private static final Map<String, Boolean> enabledStates;

    @NonNull
    private static final ActionDelegate delegate;

    static {
        enabledStates = new ArrayMap<>();
        // Built once in the static initializer, so every getDelegate call returns this same
        // instance with its single registration.
        delegate = new ActionDelegate() {

            @NonNull
            private final Set<Registration> registrations = new HashSet<>();

            {
                // The typed registration ties the callback to DummyAction, so execute receives
                // contexts whose action is a DummyAction or subclass.
                this.registrations.add(new TypedRegistration<>(DummyAction.class, new ActionCallback<DummyAction>() {
                    @WorkerThread
                    @Override
                    public void execute(@NonNull ActionContext<? extends DummyAction> params) {
                        Logger.debug(TAG, "DummyAction executed: " + params);
                        // Completes the context with the enabled flag for the action's type; for
                        // example, a type with no map entry completes with true.
                        ActionResult.complete(params, isEnabledFor(params.getAction()));
                    }
                }));
            }

            @NonNull
            @Override
            @WorkerThread
            public Action createAction(@NonNull String actionType, @NonNull JsonObject data) throws InvalidConfigurationException {
                // actionType is ignored, so every type routed to this delegate yields a plain
                // DummyAction built from the same JSON.
                return new DummyAction(data);
            }

            @NonNull
            @Override
            public Set<String> getActionTypes() {
                // Returns the map's live key set rather than a copy, so the handled types are
                // exactly the keys present in enabledStates when it is read.
                return enabledStates.keySet();
            }

            @NonNull
            @Override
            public Set<Registration> getRegistrations() {
                return this.registrations;
            }
        };
    }

    @WorkerThread
    private DummyAction(@NonNull JsonObject actionData) throws InvalidConfigurationException {
        super(actionData);
    }

    private DummyAction(@NonNull Parcel source) {
        super(source);
    }

    @AnyThread
    @NonNull
    public static ActionDelegate getDelegate() {
        return delegate;
    }

    @AnyThread
    private static <T extends DummyAction> boolean isEnabledFor(@NonNull T action) {
        return isEnabled(action.getActionType());
    }

    @AnyThread
    private static boolean isEnabled(@NonNull String actionType) {
        return getEnabledOr(actionType, true);
    }

    @AnyThread
    private static boolean getEnabledOr(@NonNull String actionType, boolean defaultValue) {
        // Reads the map directly; a stored false returns false, while an absent key falls back to
        // defaultValue.
        Boolean value = enabledStates.get(actionType);
        return (value != null) ? value.booleanValue() : defaultValue;
    }
}
