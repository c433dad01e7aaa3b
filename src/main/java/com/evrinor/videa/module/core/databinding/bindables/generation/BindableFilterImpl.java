/*
 * Filters a list of bindables in place using one of two strategies chosen from the JSON
 * definition. A field-value strategy keeps assets whose bound field or binding expression equals a
 * bound value. A conditional strategy keeps assets for which a parsed ConditionalBinding evaluates
 * to true. The outer apply catches runtime failures, so a failing filter leaves the list partly
 * filtered instead of throwing. Both strategies and the wrapper are parcelable: the wrapper
 * parcels the strategy polymorphically, and the conditional strategy re-parses its condition text
 * when it is read back.
 */
package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.module.core.components.ComponentContext;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.conditionalbinding.ConditionalBinding;
import com.evrinor.videa.module.core.databinding.conditionalbinding.ConditionalBindingEvaluationException;
import com.evrinor.videa.module.core.databinding.conditionalbinding.ConditionalBindingParserException;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * {@link Parcelable} implementation of a {@link BindableFilter} capable of filtering out lists of
 *  generated {@link Bindable}s.
 */
public final class BindableFilterImpl implements BindableFilter
{
    @NonNull
    private static final String logTag = Logger.getTag(BindableFilterImpl.class);

    /**
     * Interface definition used to execute the filter behavior of this implementation.
     */
    private interface Strategy extends Parcelable
    {
        /**
         * Applies this filter to the specified list of {@link Bindable}s.
         * @param context {@link ComponentContext} to provide contextual evaluation support if
         *                                        required
         * @param bindable {@link Bindable} to provide contextual evaluation support if required
         * @param bindables list of {@link Bindable}s to filter
         */
        @WorkerThread
        void apply(
                @Nullable final ComponentContext context,
                @Nullable final Bindable bindable,
                @NonNull final LinkedList<Bindable> bindables
        );
    }

    /**
     * Chosen once by the constructor; the field-value test runs first, so a definition with
     * "value", "field" and "condition" becomes a field-value filter.
     */
    @NonNull
    private final Strategy strategy;

    // Public Constructor

    /**
     * Constructs a new asset filter.
     * @param json {@link JsonObject} definition
     * @throws InvalidConfigurationException if the configuration is invalid
     */
    public BindableFilterImpl(@NonNull final JsonObject json) throws InvalidConfigurationException
    {
        super();

        if(FieldValueFilter.isFieldValue(json))
        {
            // This is a field-value filter
            this.strategy = new FieldValueFilter(json);
        }
        else if(ConditionalFilter.isConditional(json))
        {
            // This is a conditional filter
            this.strategy = new ConditionalFilter(json);
        }
        else
        {
            // A definition with neither a field-value shape nor a condition is rejected at parse
            // time instead of producing a filter that does nothing.
            throw new InvalidConfigurationException(
                    "Failed to determine filter strategy for definition: " + json
            );
        }
    }

    // BindableFilter Implementation

    @WorkerThread
    @Override
    public void apply(
            @Nullable final ComponentContext context,
            @Nullable final Bindable bindable,
            @NonNull final LinkedList<Bindable> bindables
    )
    {
        // Strategies remove assets as they go, so a runtime failure partway through keeps the
        // removals already made and the rest of the list untouched.
        try
        {
            this.strategy.apply(context, bindable, bindables);
        }
        catch(final RuntimeException e)
        {
            // To prevent issues with uncaught exceptions being thrown, we will just log this
            //  error and leave the list as it is
            Logger.e(logTag, "Failed to apply filter; list may not be fully filtered", e);
        }
    }

    // Strategies

    @SuppressWarnings("WeakerAccess")
    private static final class FieldValueFilter implements Strategy
    {
        /**
         * Required by the Parcelable contract for the strategy to be rebuilt by readParcelable.
         */
        @NonNull
        public static final Parcelable.Creator<FieldValueFilter> CREATOR = new Parcelable
                .Creator<FieldValueFilter>()
        {
            @Override
            @NonNull
            public FieldValueFilter createFromParcel(@NonNull final Parcel source)
            {
                return new FieldValueFilter(source);
            }

            @Override
            @NonNull
            public FieldValueFilter[] newArray(
                    @SuppressWarnings("SameParameterValue") @IntRange(from = 0) final int size
            )
            {
                return new FieldValueFilter[size];
            }
        };

        /**
         * Either field or binding may be empty, but the constructor requires at least one; field
         * takes precedence when both are set.
         */
        private final String field;
        private final String binding;
        /**
         * Bound against the parent context before comparison, so it may itself contain a binding.
         */
        @NonNull
        private final String value;

        // Constructor

        private FieldValueFilter(@NonNull final JsonObject json) throws InvalidConfigurationException
        {
            super();

            try
            {
                // Parse our field value filter JSON (and store it)
                this.field = JsonUtils.getString(json, "field");
                this.binding = JsonUtils.getString(json, "binding");
                // Checked inside the try, so a missing "value" is reported only after this check
                // passes.
                if(TextUtils.isEmpty(this.field) && TextUtils.isEmpty(this.binding))
                {
                    throw new InvalidConfigurationException("At least one of \"field\" or " +
                            "\"binding\" must be defined."
                    );
                }
                // A missing "value" key makes get return null and the call throw
                // NullPointerException, which the catch below wraps as
                // InvalidConfigurationException.
                this.value = json.get("value").getAsString();
            }
            catch(final RuntimeException e)
            {
                throw new InvalidConfigurationException(e);
            }
        }

        // Strategy Implementation

        @WorkerThread
        @Override
        public void apply(
                @Nullable final ComponentContext context,
                @Nullable final Bindable bindable,
                @NonNull final LinkedList<Bindable> bindables
        )
        {
            final ListIterator<Bindable> assetIterator = bindables.listIterator();
            // This binder uses the parent bindable, not the assets; it resolves the field name and
            // the expected value once, before the loop.
            final DataBinder dataBinder = new DataBinder.DataBinderBuilder()
                    .withComponentContext(context)
                    .withBindable(bindable)
                    .build();

            // Generate the binding that we will use in evaluation
            final String bindingString = !TextUtils.isEmpty(this.field) ?
                    "model." + dataBinder.bind(this.field) :
                    this.binding;
            // With a field, the expression is "model." followed by the bound field, so a field
            // binding to title gives model.title; otherwise the raw binding is used as is.
            final String bindingValue = dataBinder.bind(this.value);

            // Iterate over and filter our assets
            while(assetIterator.hasNext())
            {
                // Each asset gets its own binder with resolve-all set, so the expression is
                // evaluated against that asset's nested model.
                final Bindable currentAsset = assetIterator.next();

                // NOTE:  In order to pre-resolve elements of the model nested within an asset,
                //  we take a “lenient” mode approach to resolving our binding value
                @Nullable final String assetValue = new DataBinder.DataBinderBuilder()
                        .withComponentContext(context)
                        .withBindable(currentAsset)
                        .withResolveAll(true)
                        .build()
                        .bind(bindingString, false);

                // If our values are not an exact match then this asset should be removed from
                //  the list
                if(!bindingValue.equals(assetValue))
                {
                    // Only an exact string match keeps an asset; an asset whose binding yields
                    // null never matches and is removed.
                    assetIterator.remove();
                }
            }
        }

        @SuppressWarnings("BooleanMethodIsAlwaysInverted")
        private static boolean isFieldValue(@NonNull final JsonObject json)
        {
            // Needs "value" plus at least one of "field" or "binding"; a definition with "value"
            // alone falls through to the conditional test.
            return json.has("value") && (json.has("field") || json.has("binding"));
        }

        // Parcelable Implementation

        private FieldValueFilter(@NonNull final Parcel in)
        {
            super();

            // Reads field, binding and value in the order writeToParcel writes them.
            this.field = in.readString();
            this.binding = in.readString();
            this.value = in.readString();
        }

        @Override
        public void writeToParcel(@NonNull final Parcel out, final int flags)
        {
            out.writeString(this.field);
            out.writeString(this.binding);
            out.writeString(this.value);
        }

        @Override
        public int describeContents()
        {
            return 0;
        }
    }

    /**
     * Keeps only assets for which the compiled condition evaluates to true against the component
     * context and the asset.
     */
    private static final class ConditionalFilter implements Strategy
    {
        @NonNull
        public static final Parcelable.Creator<ConditionalFilter> CREATOR = new Parcelable
                .Creator<ConditionalFilter>()
        {
            @Override
            @NonNull
            public ConditionalFilter createFromParcel(@NonNull final Parcel source)
            {
                return new ConditionalFilter(source);
            }

            @Override
            @NonNull
            public ConditionalFilter[] newArray(
                    @IntRange(from = 0) final int size
            )
            {
                return new ConditionalFilter[size];
            }
        };

        // Instance Variables

        @NonNull
        private final ConditionalBinding binding;
        /**
         * The source text is kept because only it is parceled; the compiled binding is rebuilt
         * from it when read back.
         */
        @NonNull
        private final String conditionText;

        // Constructor

        private ConditionalFilter(@NonNull final JsonObject json)
                throws InvalidConfigurationException
        {
            super();

            try
            {
                // Retrieve and compile the text we use to define our condition
                this.conditionText = json.get("condition")
                        .getAsString();
                // Parse errors and runtime errors, including a missing "condition" key, both
                // surface as InvalidConfigurationException.
                this.binding = ConditionalBinding.parse(this.conditionText);
            }
            catch(final RuntimeException | ConditionalBindingParserException e)
            {
                throw new InvalidConfigurationException(e);
            }
        }

        // Strategy Implementation

        @Override
        @WorkerThread
        public void apply(
                @Nullable final ComponentContext context,
                @Nullable final Bindable bindable,
                @NonNull final LinkedList<Bindable> bindables
        )
        {
            // We retrieve an iterator for our list to be filtered so we can both iterate
            //  and remove assets that are not viable
            final ListIterator<Bindable> assetIterator = bindables.listIterator();

            while(assetIterator.hasNext())
            {
                try
                {
                    // next() is called inside the try, so an asset whose evaluation throws has
                    // already been passed and stays in the list.
                    if(!this.binding.evaluate(context, assetIterator.next()))
                    {
                        assetIterator.remove();
                    }
                }
                catch(final ConditionalBindingEvaluationException e)
                {
                    // We should not throw here, just log that we could not finish the full
                    //  evaluation step
                    Logger.d(logTag, "Failed to evaluate filter condition for asset; resulting" +
                            " list may not be filtered properly");
                }
                catch(final InterruptedException e)
                {
                    // The interrupt flag is restored so the caller can see the cancellation, then
                    // rethrown as an unchecked exception, which the outer apply catches and logs,
                    // leaving the list only partly filtered.
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
        }

        @SuppressWarnings("BooleanMethodIsAlwaysInverted")
        private static boolean isConditional(@NonNull final JsonObject json)
        {
            // A definition with type "Condition" but no "condition" key passes this test, then
            // fails in the constructor with InvalidConfigurationException.
            return json.has("condition") || TextUtils.equals(
                    JsonUtils.getString(json, "type"), "Condition"
            );
        }

        // Parcelable Implementation

        private ConditionalFilter(@NonNull final Parcel in)
        {
            super();

            // The condition text is read back and compiled here; because the text was parsed once
            // when first built, a parse failure here is treated as unexpected and thrown
            // unchecked.
            this.conditionText = in.readString();

            try
            {
                // Compile the binding
                this.binding = ConditionalBinding.parse(this.conditionText);
            }
            catch(final ConditionalBindingParserException e)
            {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void writeToParcel(@NonNull final Parcel out, int flags)
        {
            out.writeString(this.conditionText);
        }

        @Override
        public int describeContents()
        {
            return 0;
        }
    }

    // Parcelable Implementation

    @NonNull
    public static final Parcelable.Creator<BindableFilterImpl> CREATOR = new Parcelable
            .Creator<BindableFilterImpl>()
    {
        // Public entry point for rebuilding a filter from a Parcel; the strategy inside is rebuilt
        // through its own CREATOR.
        @Override
        @NonNull
        public BindableFilterImpl createFromParcel(@NonNull final Parcel source)
        {
            return new BindableFilterImpl(source);
        }

        @Override
        @NonNull
        public BindableFilterImpl[] newArray(
                @SuppressWarnings("SameParameterValue") @IntRange(from = 0) final int size
        )
        {
            return new BindableFilterImpl[size];
        }
    };

    /**
     * readParcelable reads the strategy's class name and finds that class's CREATOR, so either
     * strategy type is restored without an explicit type tag.
     */
    private BindableFilterImpl(@NonNull final Parcel in)
    {
        super();

        // Read in the strategy
        this.strategy = in.readParcelable(Strategy.class.getClassLoader());
    }

    @Override
    public void writeToParcel(@NonNull final Parcel out, final int flags)
    {
        // writeParcelable records the concrete strategy class before its data, which the Parcel
        // constructor relies on.
        out.writeParcelable(this.strategy, flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
