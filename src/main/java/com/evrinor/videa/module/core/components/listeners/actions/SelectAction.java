/*
 * Turns a configured list of component references into the live Components they point to. The JSON
 * constructor reads the "components" array into componentIds. react later walks that array in
 * order, resolving each entry either as a data binding against the triggering component or as a
 * plain id lookup from it. Results keep the configured order, and each Component appears at most
 * once. The ids also travel through a Parcel, written after the base Action state and read back in
 * the same order.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A specialization of {@link Action} dedicated to selection of a {@link Component}.
 */
public final class SelectAction extends Action {

    /**
     * Raw entries from the "components" array, in configured order; each is either a plain id or a
     * binding wrapped in braces, and the array is never reassigned after construction.
     */
    @NonNull private final String[] componentIds;

    /**
     * Creates a new instance of this class using the provided {@link JsonObject}.
     *
     * @param json the {@link JsonObject} that outlines the JSON-specified properties of this class
     */
    @WorkerThread
    public SelectAction(@NonNull final JsonObject json) throws InvalidConfigurationException {
        super(json);

        try {
            // Gson returns null when "components" is absent and throws when it is not an array;
            // either way the RuntimeException caught below becomes an
            // InvalidConfigurationException.
            JsonArray componentsArray = json.getAsJsonArray("components");
            int size = componentsArray.size();

            // An empty array is allowed: it only logs, and react will then return an empty list.
            if(size == 0) {
                Logger.d(logTag, "At least one component id should be specified for a SelectAction");
            }

            componentIds = new String[size];
            int i = 0;
            for(final JsonElement componentIdJson : componentsArray) {
                //Expect that "components" is an array of ids, each a string.
                componentIds[i++] = componentIdJson.getAsString();
            }
        } catch(RuntimeException ex) {
            //If the action is invalid, throw a new error to create a failure state.
            throw new InvalidConfigurationException(ex);
        }
    }

    /**
     * If ids are detected, the component hierarchy will try to find the Components that have a
     * matching id and return them.
     * <p/>
     * If bindings are detected, the component hierarchy will resolve them. Evaluating the
     * bindings must yield a component that can be returned.
     *
     * @param context the triggering component
     * @return a list of the active components resulting from the selection action
     */
    @AnyThread
    @NonNull
    public List<Component> react(@NonNull final Component context) {
        List<Component> results = new ArrayList<>(componentIds.length);
        Set<Component> foundComponents = new HashSet<>(componentIds.length);
        // One binder, scoped to the triggering component, serves every binding entry in this call.
        DataBinder binder = new DataBinder.DataBinderBuilder().withAction(context).build();

        for(String componentId : componentIds) {
            Component result = null;

            // Only an entry that both starts with '{' and ends with '}' is treated as a binding,
            // so "{x}" is bound while "x}" is looked up as a plain id.
            if(componentId.startsWith("{") && componentId.endsWith("}")) {
                //Dealing with databinder...
                try {
                    result = (Component) binder.bindObject(componentId);
                } catch(ClassCastException ex) {
                    Logger.e(logTag, "Failed to extract component from binding", ex);
                    // A binding that yields something other than a Component is skipped here and
                    // never reaches the not-found log below.
                    continue;
                }
            } else {
                //Just a normal lookup.
                result = context.findById(componentId);
            }

            if(result != null) {
                // Duplicates are dropped by Set membership, so ids ["a", "{x}", "a"] resolving to
                // A, X and A again give [A, X] and log once for the second "a".
                if(!foundComponents.contains(result)) {
                    foundComponents.add(result);
                    results.add(result);
                } else {
                    Logger.d(logTag, "Attempted to resolve the same component multiple times: " + componentId);
                }
            } else {
                Logger.e(logTag, "Could not find component with id: " + componentId);
            }
        }

        return results;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString() + ", ids=" + Arrays.toString(componentIds);
    }

    //<editor-fold desc="Parcelable Implementation">
    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the base state, matching the read order in the Parcel constructor.
        dest.writeStringArray(this.componentIds);
    }

    private SelectAction(@NonNull final Parcel parcel) {
        super(parcel);
        this.componentIds = parcel.createStringArray();
    }

    @NonNull
    public static final Parcelable.Creator<SelectAction> CREATOR = new Parcelable.Creator<SelectAction>() {

        @NonNull
        @Override
        public SelectAction[] newArray(@IntRange(from = 0) final int size) {
            return new SelectAction[size];
        }

        @NonNull
        @Override
        public SelectAction createFromParcel(@NonNull final Parcel parcel) {
            return new SelectAction(parcel);
        }
    };
    //</editor-fold>
}
