/*
 * Describes a jump to another screen, another config or both, built either from a JSON action
 * definition or from the static factories, and passed between components as a Parcelable. Both
 * building constructors require at least a config ID or a screen ID, so every instance built from
 * a definition or a factory has a destination. The JSON path fills screen options, a resolver
 * created from the "collection" object and the two back-stack flags, while the factory path can
 * also attach Intent extras. withResolver rebinds an existing action to new data. writeToParcel
 * and the Parcel constructor must keep the same field order for the round trip to work.
 */
package com.evrinor.videa.module.core.components.listeners.actions;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.ColorUtils;
import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.cms.models.BindableJson;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableResolver;
import com.evrinor.videa.module.core.delegation.BindableProvider;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * Model that encapsulates the required information needed to perform an Action that results in navigation to a new screen.
 */
public final class NavigationAction extends Action
{
    // REGION: Creator

    /**
     * Interface used to generate a Parcel-enabled version of the model.
     */
    @NonNull
    public static final Parcelable.Creator<NavigationAction> CREATOR = new Parcelable.Creator<NavigationAction>()
    {
        // Rebuilds an instance through the private Parcel constructor, which reads fields in the
        // order writeToParcel wrote them.
        @Override
        @NonNull
        public final NavigationAction createFromParcel(@NonNull final Parcel in)
        {
            return new NavigationAction(in);
        }

        // Returns an array of the requested length for the Parcelable machinery; its elements
        // start as null.
        @Override
        @NonNull
        public final NavigationAction[] newArray(@IntRange(from = 0) final int size)
        {
            return new NavigationAction[size];
        }
    };

    // REGION: Fields

    @Nullable
    private final Bundle navigationIntentExtras;

    /**
     * Either ID may be null, but both building constructors reject an instance where both are
     * missing.
     */
    @Nullable
    private final String targetConfigId, targetScreenId;

    /**
     * Built from the JSON "collection" object, or handed in by the factories and withResolver;
     * null when no data source is attached.
     */
    @Nullable
    private final BindableResolver bindableResolver;

    /**
     * Set only from the JSON "options" object or copied by withResolver; the factories always
     * leave it null.
     */
    @Nullable
    private final Bindable screenOptions;

    /**
     * autoRemove is the negation of the JSON "addToBackStack" flag; clearBackStack comes straight
     * from "clearBackStack" or from create.
     */
    private final boolean autoRemove, clearBackStack;

    // REGION: Constructors

    /**
     * Construct a NavigationAction instance using the provided JSON data.
     *
     * @param data JSON data source representing the NavigationAction.
     * @throws InvalidConfigurationException when neither the 'configId' nor the 'screenId' field is defined, or the definition is malformed.
     */
    @WorkerThread
    public NavigationAction(@NonNull final JsonObject data) throws InvalidConfigurationException
    {
        // The base Action reads its own part of the definition first; since this runs before the
        // try, its exceptions propagate unwrapped.
        super(data);

        // Every final field is assigned inside the try, and the catch always throws, so no partly
        // built instance escapes.
        try
        {
            //decode content from the definition source
            this.targetConfigId = JsonUtils.getString(data, "configId");
            this.targetScreenId = JsonUtils.getString(data, "screenId");

            // TextUtils.isEmpty treats null and "" alike, so a definition with "configId": "" and
            // no screenId is rejected here.
            if(TextUtils.isEmpty(this.targetConfigId) && TextUtils.isEmpty(this.targetScreenId))
            {
                throw new InvalidConfigurationException("At least one of configId or screenId must be defined for this action type");
            }

            final JsonObject options = JsonUtils.getJsonObject(data, "options");
            // The raw options object is wrapped in BindableJson so the target screen receives it
            // as a Bindable.
            this.screenOptions = options != null ? new BindableJson(options) : null;

            final JsonObject collection = JsonUtils.getJsonObject(data, "collection");
            // The resolver comes from the shared BindableProvider instance; a missing "collection"
            // leaves it null.
            this.bindableResolver = collection != null ? BindableProvider.getInstance().createBindableResolver(collection) : null;

            // addToBackStack defaults to true, so a missing flag gives autoRemove false, while
            // "addToBackStack": false gives autoRemove true.
            this.autoRemove = !JsonUtils.getBoolean(data, "addToBackStack", true);
            // clearBackStack defaults to false when the key is absent.
            this.clearBackStack = JsonUtils.getBoolean(data, "clearBackStack", false);

            // A JSON definition cannot carry Intent extras; only the factories and withResolver
            // can supply them.
            this.navigationIntentExtras = null;
        }
        catch(final RuntimeException e)
        {
            // Any RuntimeException thrown while decoding is rewrapped, so callers only have to
            // handle InvalidConfigurationException.
            throw new InvalidConfigurationException(e);
        }
    }

    /**
     * Construct a fully-populated NavigationAction.
     *
     * @param targetUIConfigId The ID of the config that the application should launch into, if not the current one.
     *                         Null indicates that the current config is being reused by this NavigationAction.
     * @param targetScreenId   The UI screen ID of the screen that should be displayed by this Action (only able
     *                         to be null if the UI Config ID is not null).
     * @param screenOptions    Optional - The screen options to be supplied to the target screen.
     * @param resolver         Optional - Resolver used to pass data into the navigation action.
     * @param autoRemove       Specifies if the screen should automatically be removed from the navigation stack after it is navigated to.
     * @param clearBackStack   True to clear back-stack history when the navigation screen destination is presented.
     * @param extras           Optional - Bundle of key/value pairs to be transferred to the {@link android.content.Intent} of the navigation.
     * @param onSuccessActions Optional - an array of Actions that can be executed when this action succeeds.
     * @param onFailActions    Optional - an array of Actions that can be executed when this action fails.
     */
    private NavigationAction(@Nullable final String targetUIConfigId,
                             @Nullable final String targetScreenId,
                             @Nullable final Bindable screenOptions,
                             @Nullable final BindableResolver resolver,
                             final boolean autoRemove,
                             final boolean clearBackStack,
                             @Nullable final Bundle extras,
                             @Nullable final Action[] onSuccessActions,
                             @Nullable final Action[] onFailActions) throws InvalidConfigurationException
    {
        // The base Action receives the fixed name "Navigation" and the handler arrays directly,
        // with no JSON behind it.
        super("Navigation", onSuccessActions, onFailActions);

        this.targetScreenId = targetScreenId;
        this.targetConfigId = targetUIConfigId;
        this.bindableResolver = resolver;
        this.screenOptions = screenOptions;
        this.autoRemove = autoRemove;
        this.clearBackStack = clearBackStack;
        this.navigationIntentExtras = extras;

        // Only null is tested here, unlike the JSON constructor, so an empty-string screen ID with
        // a null config ID still passes.
        if(this.targetConfigId == null && this.targetScreenId == null)
        {
            throw new InvalidConfigurationException("At least one of configId or screenId must be defined for this action type");
        }
    }

    // REGION: Action method implementation

    @AnyThread
    @Override
    public final int getActionKind()
    {
        // Fixed kind value; NavigationBackAction reports the same 2.
        return 2;
    }

    // REGION: Getters and setters

    /**
     * @return The ID of the config that the application should launch into, if not the current one.  Null indicates
     * that the current config is being reused by this NavigationAction.
     */
    @Nullable
    public final String getTargetConfigId()
    {
        return this.targetConfigId;
    }

    /**
     * @return The ID of the screen that the application should launch.
     */
    @Nullable
    public final String getTargetScreenId()
    {
        return this.targetScreenId;
    }

    /**
     * @return The screen options to be supplied to the target screen.
     */
    @Nullable
    public final Bindable getScreenOptions()
    {
        return this.screenOptions;
    }

    /**
     * @return Resolver used to pass data into a navigation action.
     */
    @Nullable
    public final BindableResolver getBindableResolver()
    {
        return this.bindableResolver;
    }

    /**
     * @return True if the screen destination should not be added to the back stack when it is navigated to.
     */
    @AnyThread
    public final boolean isAutoRemove()
    {
        return this.autoRemove;
    }

    /**
     * @return True to clear back stack history when the navigation screen destination is presented.
     */
    @AnyThread
    public final boolean isClearBackStack()
    {
        return this.clearBackStack;
    }

    /**
     * @return Bundle of key/value pairs to be transferred to the {@link android.content.Intent} of the navigation.
     */
    @AnyThread
    @Nullable
    public final Bundle getNavigationIntentExtras()
    {
        return this.navigationIntentExtras;
    }

    /**
     * @return True if this action will cause the app's config id to change value
     */
    @AnyThread
    public final boolean isConfigChange()
    {
        // True only when a non-empty target config ID differs from the one ConfigManager reports
        // as current; for example target "B" while current is "A" gives true, while target "A"
        // with current "A", or a null or empty target, gives false.
        return !TextUtils.isEmpty(this.targetConfigId) &&
               !TextUtils.equals(this.targetConfigId, ConfigManager.getInstance().getCurrentConfigId());
    }

    @NonNull
    @Override
    public final String toString()
    {
        // Appends this action's fields to the base description, rendering the extras Bundle
        // through ColorUtils.bundleToString.
        return super.toString() + ", mTargetUIConfigId=" + this.targetConfigId + ", mTargetScreenId=" + this.targetScreenId +
               ", BindableResolver=" + this.bindableResolver + ", mScreenOptions=" + this.screenOptions +
               ", autoRemove=" + this.autoRemove +
               ", navigationIntentExtras=" + ColorUtils.bundleToString(this.navigationIntentExtras);
    }

    // REGION: Factories

    /**
     * Construct a NavigationAction that causes the application to navigate to a different screen.
     *
     * @param targetUIConfigId The ID of the config that the application should launch into, or null if the application
     *                         should continue to use the current config.
     * @param targetScreenId The ID of the screen that should be triggered for display by this Action.
     * @return A NavigationAction configured as requested.
     *
     * @throws InvalidConfigurationException when both the config ID and the screen ID are null.
     */
    @NonNull
    public static NavigationAction createForTargets(@Nullable final String targetUIConfigId,
                                                    @Nullable final String targetScreenId) throws InvalidConfigurationException
    {
        // Each overload forwards to the next with one more default, down to create; this one adds
        // no resolver.
        return createWithResolver(targetUIConfigId, targetScreenId, null);
    }

    /**
     * Construct a NavigationAction that causes the application to navigate to a different screen.
     *
     * @param targetUIConfigId The ID of the config that the application should launch into, or null if the application
     *                         should continue to use the current config.
     * @param targetScreenId The ID of the screen that should be triggered for display by this Action.
     * @param resolver Resolver used to pass data into a navigation action.
     * @return A NavigationAction configured as requested.
     *
     * @throws InvalidConfigurationException when both the config ID and the screen ID are null.
     */
    @NonNull
    public static NavigationAction createWithResolver(@Nullable final String targetUIConfigId,
                                                      @Nullable final String targetScreenId,
                                                      @Nullable final BindableResolver resolver) throws InvalidConfigurationException
    {
        // Forwards with no extras.
        return createWithBundle(targetUIConfigId, targetScreenId, resolver, null);
    }

    /**
     * Construct a NavigationAction that causes the application to navigate to a different screen.
     *
     * @param targetUIConfigId The ID of the config that the application should launch into, or null if the application
     *                         should continue to use the current config.
     * @param targetScreenId The ID of the screen that should be triggered for display by this Action.
     * @param resolver Resolver used to pass data into a navigation action.
     * @param extras Bundle of key/value pairs to be transferred to the {@link android.content.Intent} of the navigation.
     * @return A NavigationAction configured as requested.
     *
     * @throws InvalidConfigurationException when both the config ID and the screen ID are null.
     */
    @NonNull
    public static NavigationAction createWithBundle(@Nullable final String targetUIConfigId,
                                                    @Nullable final String targetScreenId,
                                                    @Nullable final BindableResolver resolver,
                                                    @Nullable final Bundle extras) throws InvalidConfigurationException
    {
        // Forwards with clearBackStack set to false.
        return create(targetUIConfigId, targetScreenId, resolver, extras, false);
    }

    /**
     * Construct a NavigationAction that causes the application to navigate to a different screen.
     *
     * @param targetUIConfigId The ID of the config that the application should launch into, or null if the application
     *                         should continue to use the current config.
     * @param targetScreenId The ID of the screen that should be triggered for display by this Action.
     * @param resolver Resolver used to pass data into a navigation action.
     * @param extras Bundle of key/value pairs to be transferred to the {@link android.content.Intent} of the navigation.
     * @param clearBackStack True to clear back-stack history when the navigation screen destination is presented.
     * @return A NavigationAction configured as requested.
     *
     * @throws InvalidConfigurationException when both the config ID and the screen ID are null.
     */
    @NonNull
    public static NavigationAction create(@Nullable final String targetUIConfigId,
                                          @Nullable final String targetScreenId,
                                          @Nullable final BindableResolver resolver,
                                          @Nullable final Bundle extras,
                                          final boolean clearBackStack) throws InvalidConfigurationException
    {
        // Factory-built actions never carry screen options, never auto-remove and have no success
        // or fail actions; the ID check runs in the private constructor.
        return new NavigationAction(targetUIConfigId, targetScreenId, null, resolver, false, clearBackStack, extras, null, null);
    }

    /**
     * Construct a NavigationAction based on the provided source, but override the bindable resolver.
     *
     * @param source NavigationAction source to clone.
     * @param resolver The resolver that provides source data for binding templated fields in this NavigationAction.
     * @return a new version of the NavigationAction that uses the resolver provided, or the source if the resolver is null.
     * @throws InvalidConfigurationException when both the config ID and the screen ID are null.
     */
    @NonNull
    public static NavigationAction withResolver(@NonNull final NavigationAction source, @Nullable final BindableResolver resolver) throws InvalidConfigurationException
    {
        // Starts as the source itself, so a null resolver returns the very same instance rather
        // than a copy.
        NavigationAction action = source;

        if(resolver != null)
        {
            // Arrays.copyOf copies the handler arrays but not the Action elements in them; options
            // and extras are shared with the source as well.
            final Action[] onSuccessActions = source.getOnSuccessActions(),
                           onFailActions = source.getOnFailActions();
            // The copy goes through the private constructor, so it keeps every field of the source
            // except the resolver and gets the fixed "Navigation" base name.
            final NavigationAction finalAction = new NavigationAction(source.targetConfigId, source.targetScreenId, source.screenOptions, resolver,
                                                                      source.autoRemove, source.clearBackStack, source.navigationIntentExtras,
                                                                      onSuccessActions != null ? Arrays.copyOf(onSuccessActions, onSuccessActions.length) : null,
                                                                      onFailActions != null ? Arrays.copyOf(onFailActions, onFailActions.length) : null);
            action = finalAction;
        }

        return action;
    }

    // REGION: Parcelable implementation

    private NavigationAction(@NonNull final Parcel in)
    {
        // Reads in exactly the order writeToParcel writes: screen ID, config ID, resolver,
        // options, the two flags, then the extras; any change on one side must be mirrored on the
        // other.
        super(in);

        this.targetScreenId = in.readString();
        this.targetConfigId = in.readString();
        // The class loaders let the Parcel instantiate the concrete types behind BindableResolver
        // and Bindable.
        this.bindableResolver = in.readParcelable(BindableResolver.class.getClassLoader());
        this.screenOptions = in.readParcelable(Bindable.class.getClassLoader());
        // Booleans travel as ints, 1 for true and 0 for false.
        this.autoRemove = in.readInt() == 1;
        this.clearBackStack = in.readInt() == 1;
        // This constructor does not repeat the ID check; it restores whatever values were written.
        this.navigationIntentExtras = in.readBundle(getClass().getClassLoader());
    }

    @CallSuper
    @Override
    public final void writeToParcel(@NonNull final Parcel out, final int flags)
    {
        // The base Action writes first, matching super(in) reading first in the Parcel
        // constructor.
        super.writeToParcel(out, flags);

        out.writeString(this.targetScreenId);
        out.writeString(this.targetConfigId);
        out.writeParcelable(this.bindableResolver, flags);
        out.writeParcelable(this.screenOptions, flags);
        out.writeInt(this.autoRemove ? 1 : 0);
        out.writeInt(this.clearBackStack ? 1 : 0);
        // A null Bundle is written as well, and readBundle gives null back on the other side.
        out.writeBundle(this.navigationIntentExtras);
    }
}
