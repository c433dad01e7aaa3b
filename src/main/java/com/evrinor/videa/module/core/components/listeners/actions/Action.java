/*
 * Base type for configured actions. It parses the shared fields, a required type plus optional
 * follow-up lists for success and failure, from JSON, a Parcel or direct arguments, and passes
 * itself to the handling path that ActionCallback.forAction selects. When a result arrives, the
 * follow-up list matching the outcome is launched, each entry as its own task with the same
 * handler, context, component and bindable. Subclasses must call this class's Parcel constructor
 * and writeToParcel first, so that the shared fields sit at the front of every parcel.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.ParcelUtils;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.bindables.BindableData;
import com.evrinor.videa.module.core.delegation.BindableProvider;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * <p>An action represents a requested task and/or behavior (e.g: when a button is pressed).</p>
 *
 * <p>An Action isn't actionable directly.  Instead, {@link #reactTo} looks up an {@link ActionHandler} that supports
 * this action and passes the action on to it.  Once the result is known, any attached success or failure actions are
 * run.</p>
 */

public abstract class Action implements Parcelable {
    /**
     * Tag built from this instance for the Logger calls in this class and its subclasses.
     */
    @NonNull
    protected final String logTag = Logger.createTag(this);

    //action info
    @NonNull
    private final String actionType;
    /**
     * Null when the JSON has no list or an empty one; hasSuccessActions also treats an empty array
     * as none.
     */
    @Nullable
    private final Action[] onSuccessActions;
    @Nullable
    private final Action[] onFailActions;

    /**
     * <p>Protected - implementations of this should have their own public constructor(s) delegating here.  This
     * delegation will provide a default construction mechanism for variable members.</p>
     *
     * @param actionJson Its JSON definition used to generate this instance of an Action
     * @throws InvalidConfigurationException Throws when provided Action data is missing a required property or otherwise
     *                                       has invalid formatting
     */
    @WorkerThread
    protected Action(@NonNull JsonObject actionJson) throws InvalidConfigurationException {
        // A missing "type" makes get return null and the chained call throw; any such failure,
        // including a non-string value, is rethrown as InvalidConfigurationException.
        try {
            this.actionType = actionJson.get("type").getAsString();
        } catch (Exception e) {
            throw new InvalidConfigurationException("Failed to determine Action type", e);
        }

        // Nested actions are built through the shared provider, so each follow-up is fully parsed,
        // along with its own follow-ups, before this constructor returns.
        BindableProvider provider = BindableProvider.getInstance();

        JsonArray mOnSuccessActionsArray = JsonUtils.getJsonArray(actionJson, "onSuccessActions");
        // An absent or empty array leaves the field null rather than holding an empty array. Each
        // element must be a JSON object, because getAsJsonObject throws otherwise and that
        // exception is not wrapped.
        if (mOnSuccessActionsArray != null && mOnSuccessActionsArray.size() > 0) {
            this.onSuccessActions = new Action[mOnSuccessActionsArray.size()];
            // i fills the array in element order, so follow-ups keep their configured order.
            int i = 0;
            for (JsonElement jsonElement : mOnSuccessActionsArray) {
                this.onSuccessActions[i] = provider.createAction(jsonElement.getAsJsonObject());
                i++;
            }
        } else {
            this.onSuccessActions = null;
        }
        // Parsed the same way as the success list, for actions to run when the result is a
        // failure.
        JsonArray mOnFailActionsArray = JsonUtils.getJsonArray(actionJson, "onFailActions");
        if (mOnFailActionsArray != null && mOnFailActionsArray.size() > 0) {
            this.onFailActions = new Action[mOnFailActionsArray.size()];
            int i = 0;
            for (JsonElement jsonElement : mOnFailActionsArray) {
                this.onFailActions[i] = provider.createAction(jsonElement.getAsJsonObject());
                i++;
            }
        } else {
            this.onFailActions = null;
        }
    }

    /**
     * <p>Protected - implementations of this should have their own public constructor(s) delegating here.  This
     * delegation will provide a default construction mechanism for variable members.</p>
     *
     * @param actionType       This Action implementation's type
     * @param onSuccessActions An array of Actions to be performed upon successfully reacting to this action
     * @param onFailActions    An array of Actions to be performed upon failing to successfully react to this action
     */
    protected Action(@NonNull String actionType, @Nullable Action[] onSuccessActions, @Nullable Action[] onFailActions) {
        this.actionType = actionType;
        this.onSuccessActions = onSuccessActions;
        this.onFailActions = onFailActions;
    }

    /**
     * <p>Protected - implementations of this should have their own public constructor(s) delegating here.  This
     * delegation will provide a default construction mechanism for variable members.</p>
     *
     * @param incoming The {@link Parcel} from which this Action should be extracted
     */
    protected Action(@NonNull Parcel incoming) {
        // Reads in the order writeToParcel writes: type, then the success array, then the fail
        // array.
        String actionType = incoming.readString();
        // An empty or null type is rejected, matching the non-null type the other constructors
        // require.
        if (TextUtils.isEmpty(actionType)) throw new IllegalArgumentException("Expected non-null action type");
        this.actionType = actionType;

        this.onSuccessActions = ParcelUtils.readParcelableArray(incoming, Action.class, Action[].class);
        this.onFailActions = ParcelUtils.readParcelableArray(incoming, Action.class, Action[].class);
    }

    @Nullable
    protected final Action[] getOnSuccessActions() {
        return this.onSuccessActions;
    }

    @Nullable
    protected final Action[] getOnFailActions() {
        return this.onFailActions;
    }

    /**
     * <p>Returns the type of this Action.</p>
     *
     * @return The type of this Action
     */
    @NonNull
    public final String getActionType() {
        return this.actionType;
    }

    /**
     * <p>Returns - does this Action have any additional actions associated with its success or failure?</p>
     *
     * @return True if additional actions are defined or false otherwise
     */
    public final boolean hasAnyActions() {
        return hasSuccessActions() || hasFailActions();
    }

    /**
     * <p>Returns - does this Action have any additional actions associated with its success?</p>
     *
     * @return True if additional actions are defined or false otherwise
     */
    public final boolean hasSuccessActions() {
        return this.onSuccessActions != null && this.onSuccessActions.length > 0;
    }

    /**
     * <p>Returns - does this Action have any additional actions associated with its failure?</p>
     *
     * @return True if additional actions are defined or false otherwise
     */
    public final boolean hasFailActions() {
        return this.onFailActions != null && this.onFailActions.length > 0;
    }

    /**
     * <p>Attempts to react to this action via the designated parameters.</p>
     *
     * <p>Looks up an {@link ActionHandler} that supports this action and asks it to perform the action.  Any
     * subsequent actions are reacted to accordingly once this action reaction's result is determined.</p>
     *
     * <p>If there is no {@link ActionHandler} that supports the current action, the callback is told that the action
     * failed.</p>
     *
     * @param actionHandler The ActionHandler which attempts to handle this Action
     * @param context       The context issuing this action
     * @param component     An optional originating component which caused this action to be reacted to - may be null
     * @param bindable      An optional bindable data holder representing a data object which caused this action to be
     *                      reacted to - may be null
     * @param callback      Receives the success/failure result - may be null
     */
    @WorkerThread
    public final void reactTo(@NonNull ActionHandler actionHandler, @NonNull Context context, @Nullable Component component, @Nullable BindableData bindable, @Nullable ActionCallback.ResultListener callback) {
        Logger.debug(this.logTag, "Reacting to action: " + this);
        try {
            // When follow-ups exist, the caller's callback is wrapped so that the outcome first
            // goes through super.onResult and is then used to launch the matching follow-ups. With
            // no follow-ups, the callback is passed on as is, which may be null.
            ActionCallback.ActionRequest actionParams = new ActionCallback.ActionRequest<>(context, actionHandler, component,
                    bindable, this, this.hasAnyActions() ? new ActionCallback.ForwardingResultListener(callback) {
                @Override
                @AnyThread
                @CallSuper
                public final void onResult(boolean success, @NonNull Object... extra) {
                    super.onResult(success, extra);
                    // Runs only after super.onResult returns, with the same success flag.
                    runChainedActions(success, actionHandler, context, component, bindable);
                }
            } : callback);
            // An ActionNotSupportedException raised while selecting or running the handling path
            // is caught below.
            ActionCallback.forAction(this).handle(actionParams);
        } catch (ActionNotSupportedException e) {
            // Thrown when no ActionHandler supports this action
            Logger.error(this.logTag, "Failed to find ActionHandler that supports this action: " + this);
            // Reports false to the original callback rather than the wrapper, so fail follow-ups
            // are not run when no handler supports the action.
            ActionCallback.ActionResult.report(callback, false);
        }
    }

    /**
     * <p>Runs the attached actions on success or failure, if any were provided to this Action instance.</p>
     *
     * @param success       Was the original action a success
     * @param actionHandler The ActionHandler which attempts to handle this Action
     * @param context       The context issuing this action
     * @param component     An optional originating component which caused this action to be reacted to - may be null
     * @param bindable      An optional bindable data holder representing a data object which caused this action to be
     *                      reacted to - may be null
     */
    @AnyThread
    private void runChainedActions(boolean success, @NonNull final ActionHandler actionHandler, @NonNull final Context context, @Nullable final Component component, @Nullable final BindableData bindable) {
        // Only the list matching the outcome runs; for example, success=false with two fail
        // actions posts two tasks and ignores the success list.
        if (success) {
            if (hasSuccessActions()) {
                Logger.debug(this.logTag, "Action [" + this + "] was successful: running " + this.onSuccessActions.length + " actions...");
                for (final Action action : this.onSuccessActions) {
                    // Each follow-up is handed to HandlerHelper.execute as its own Runnable,
                    // because onResult may arrive on any thread while reactTo is marked for a
                    // worker thread.
                    HandlerHelper.execute(new Runnable() {
                        @WorkerThread
                        @Override
                        public void run() {
                            // With a null callback, a follow-up's result is reported nowhere, but
                            // its own follow-ups still run because reactTo wraps whenever
                            // hasAnyActions is true.
                            action.reactTo(actionHandler, context, component, bindable, null);
                        }
                    });
                }
            }
        } else {
            if (hasFailActions()) {
                Logger.debug(this.logTag, "Action [" + this + "] failed: running " + this.onFailActions.length + " actions...");
                for (final Action action : this.onFailActions) {
                    HandlerHelper.execute(new Runnable() {
                        @WorkerThread
                        @Override
                        public void run() {
                            // Same dispatch as the success branch, reusing the handler, context,
                            // component and bindable.
                            action.reactTo(actionHandler, context, component, bindable, null);
                        }
                    });
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @AnyThread
    @NonNull
    public String toString() {
        // Arrays.toString prints null for an absent list and calls toString on each follow-up, so
        // nested chains appear in full.
        return "mActionType=" + this.actionType + ", onSuccess=" + Arrays.toString(this.onSuccessActions) + ", onFailure=" + Arrays.toString(this.onFailActions);
    }

	/*
	 *	Parcelable Methods
	 */

    @Override
    @CallSuper
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The order must match the Parcel constructor; each subclass override writes its own
        // fields after these.
        dest.writeString(actionType);
        dest.writeParcelableArray(onSuccessActions, flags);
        dest.writeParcelableArray(onFailActions, flags);
    }

    @Override
    public final int describeContents() {
        // No special objects such as file descriptors are written.
        return 0;
    }

    /**
     * Default kind 0; AddToCalendarAction, AuthenticationAction and ChallengeAction return 1, and
     * the other subclasses here keep 0.
     */
    @AnyThread
    public int getActionKind() {
        return 0;
    }

    /**
     * <p>Reacts to this action using the parameters held by the given {@link ActionCallback.ActionContext}; see
     * {@link #reactTo(ActionHandler, Context, Component, BindableData, ActionCallback.ResultListener)}.</p>
     *
     * @param context   The {@link ActionCallback.ActionContext} containing the parameters for reacting to the action
     */
    @WorkerThread
    public final void react(@NonNull ActionCallback.ActionContext<?> context) {
        // Unpacks the handler, context, component, bindable and result listener from the context
        // and behaves exactly as reactTo does with them.
        this.reactTo(context.getActionHandler(), context.getContext(), context.getComponent(), context.getBindable(), context.getResultListener());
    }
}
