/*
 * Wraps a compiled boolean expression together with its source text. Every evaluate overload
 * builds a DataBinder from its arguments and calls the abstract evaluate(DataBinder). The static
 * parse methods compile strings through one shared VideaConditionParser, and empty input becomes
 * either the default boolean's text or a given default binding. negate wraps a binding in
 * NegatedConditionalBinding, and negating that wrapper returns the original. Parcelling stores
 * only a negation flag and the source expression, so reading recompiles the text with the parser.
 */
package com.evrinor.videa.module.core.databinding.conditionalbinding;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.components.ComponentContext;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.bindables.BindableData;
import com.evrinor.videa.module.core.databinding.conditionalbinding.videa.VideaConditionParser;
import com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo;

/**
 * A base, abstract class which represents a compiled conditional binding expression. This can be evaluated against different types
 * of objects depending on the implementing parser type.
 */
public abstract class ConditionalBinding implements Parcelable
{
    // -------------- ---------------
    // Constants

    /**
     * The parser used to compile string expressions into conditional bindings.
     */
    @NonNull
    private static final ConditionalBindingParser parser = new VideaConditionParser();

    // -------------- ---------------
    // Fields

    @NonNull
    private final String expression;

    // -------------- ---------------
    // C'tors

    protected ConditionalBinding(@NonNull final String expression)
    {
        // Kept for toString, getExpression and parcelling; evaluation itself never reads it.
        this.expression = expression;
    }

    // -------------- ---------------
    // Public API

    /**
     * Evaluates the conditions of this binding against the given data.
     *
     * @param dataBinder {@link com.evrinor.videa.module.core.databinding.DataBinder}, the data binder that provides the bindable values for the given request.
     *
     * @return boolean, the boolean value of the evaluated conditions.
     *
     * @throws ConditionalBindingEvaluationException when there was an error parsing the binding into a boolean.
     */
    @WorkerThread
    public abstract boolean evaluate(@NonNull final DataBinder dataBinder) throws ConditionalBindingEvaluationException;

    /**
     * Evaluates the conditions of this binding against the given {@link com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo}.
     *
     * @param playableAssetInfo {@link com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo}, the playable asset that is providing the bindable values for the given request.
     *
     * @return boolean, the boolean value of the evaluated conditions.
     *
     * @throws ConditionalBindingEvaluationException when there was an error parsing the binding into a boolean.
     */
    @WorkerThread
    public final boolean evaluate(@Nullable final PlayableAssetInfo playableAssetInfo) throws ConditionalBindingEvaluationException
    {
        // The binder carries only the playable asset info, with no action or holder.
        return this.evaluate(new DataBinder.DataBinderBuilder().withPlayableAssetInfo(playableAssetInfo).build());
    }

    /**
     * Evaluates the conditions of this binding against the given {@link com.evrinor.videa.module.core.components.Component}.
     *
     * @param action {@link com.evrinor.videa.module.core.components.Component}, the component which provides bindables.
     *
     * @return boolean, the boolean value of the evaluated conditions.
     *
     * @throws ConditionalBindingEvaluationException when there was an error parsing the binding into a boolean.
     */
    @WorkerThread
    public final boolean evaluate(@Nullable final Component action) throws ConditionalBindingEvaluationException
    {
        // The action is also used as the bindable holder, so it must be a BindableData or null;
        // any other Component makes the cast throw ClassCastException.
        return this.evaluate(new DataBinder.DataBinderBuilder().withAction(action).withBindableHolder((BindableData) action).build());
    }

    /**
     * Evaluates the conditions of this binding against the given {@link com.evrinor.videa.module.core.components.ComponentContext} and {@link com.evrinor.videa.module.core.databinding.bindables.Bindable}.
     *
     * @param context {@link com.evrinor.videa.module.core.components.ComponentContext}, the action context with which to perform the evaluation with.
     * @param holder  {@link com.evrinor.videa.module.core.databinding.bindables.Bindable}, the bindable holder with which to perform the evaluation with.
     *
     * @return boolean, the boolean value of the evaluated conditions.
     *
     * @throws ConditionalBindingEvaluationException when there was an error parsing the binding into a boolean.
     */
    @WorkerThread
    public final boolean evaluate(@Nullable final ComponentContext context, @Nullable final Bindable holder) throws ConditionalBindingEvaluationException
    {
        // Uses a component context rather than an action, alongside the holder.
        return this.evaluate(new DataBinder.DataBinderBuilder().withContext(context).withBindable(holder).build());
    }

    /**
     * Evaluates the conditions of this binding against the given {@link com.evrinor.videa.module.core.components.Component} and {@link com.evrinor.videa.module.core.databinding.bindables.Bindable}.
     *
     * @param action {@link com.evrinor.videa.module.core.components.Component}, the action with which to perform the evaluation with.
     * @param holder  {@link com.evrinor.videa.module.core.databinding.bindables.Bindable}, the bindable holder with which to perform the evaluation with.
     *
     * @return boolean, the boolean value of the evaluated conditions.
     *
     * @throws ConditionalBindingEvaluationException when there was an error parsing the binding into a boolean.
     */
    @WorkerThread
    public final boolean evaluate(@Nullable final Component action, @Nullable final Bindable holder) throws ConditionalBindingEvaluationException
    {
        return this.evaluate(new DataBinder.DataBinderBuilder().withAction(action).withBindable(holder).build());
    }

    /**
     * The string expression from which this conditional binding was compiled from.
     *
     * @return {@link java.lang.String}, the raw string expression.
     */
    @AnyThread
    @NonNull
    public final String getExpression()
    {
        // For a negated binding this is the wrapped text "!(...)".
        return this.expression;
    }

    /**
     * Returns a new {@link ConditionalBinding} which represents the inversion of the current binding (which will return opposite values
     * for {@link #evaluate(DataBinder)} calls). Calling {@link #negate()} on a negated binding returns the original binding.
     *
     * @return {@link ConditionalBinding}, the negated version of this binding.
     */
    @AnyThread
    @NonNull
    public ConditionalBinding negate()
    {
        // Each call allocates a new wrapper around this binding; the wrapper's own negate returns
        // this instance rather than wrapping again.
        return new NegatedConditionalBinding(this);
    }

    // -------------- ---------------
    // Object overrides

    @Override
    @AnyThread
    @NonNull
    public final String toString()
    {
        return this.expression;
    }

    // -------------- ---------------
    // Factory Methods

    /**
     * Parses the given string expression into a conditional binding that can be used to later evaluate against name value pairs.
     *
     * @param expression {@link java.lang.String}, the expression to parse and interpret.
     *
     * @return {@link ConditionalBinding} representing the expression.
     *
     * @throws ConditionalBindingParserException when there was an issue parsing the given string expression.
     */
    @AnyThread
    @NonNull
    public static ConditionalBinding parse(@NonNull final String expression) throws ConditionalBindingParserException
    {
        // With the default of true, a null or empty expression compiles the text "true".
        return ConditionalBinding.parse(expression, true);
    }

    /**
     * Parses the given string expression into a conditional binding that can be used to later evaluate against name value pairs.
     *
     * @param expression {@link java.lang.String}, the expression to parse and interpret. If the string is empty or null, the parse will resolve to be equal to passing in the string representation of the defaultValue.
     * @param defaultValue boolean, the default value to represent the conditional binding.
     *
     * @return {@link ConditionalBinding} representing the expression.
     *
     * @throws ConditionalBindingParserException when there was an issue parsing the given string expression.
     */
    @AnyThread
    @NonNull
    public static ConditionalBinding parse(@Nullable final String expression, final boolean defaultValue) throws ConditionalBindingParserException
    {
        // An empty expression is replaced by the default's text; for example, parse(null, false)
        // compiles "false".
        return ConditionalBinding.parser.parse(TextUtils.isEmpty(expression) ? Boolean.toString(defaultValue) : expression);
    }

    /**
     * Parses the given string expression into a conditional binding that can be used to later evaluate against name value pairs.
     *
     * @param expression {@link java.lang.String}, the expression to parse and interpret.
     * @param defaultValue {@link ConditionalBinding}, the value to use if the expression is empty.
     *
     * @return {@link ConditionalBinding} representing the given expression, or the given defaultValue if the expression was empty. Null if both are empty.
     *
     * @throws ConditionalBindingParserException when there was an issue parsing the given string expression.
     */
    @AnyThread
    @Nullable
    public static ConditionalBinding parseOrDefault(@Nullable final String expression, @Nullable final ConditionalBinding defaultValue) throws ConditionalBindingParserException
    {
        // Unlike parse, the default is returned without being parsed. A non-empty expression that
        // fails to compile throws rather than falling back to the default.
        return !TextUtils.isEmpty(expression) ? ConditionalBinding.parser.parse(expression) : defaultValue;
    }

    // -------------- ---------------
    // NegatedConditionalBinding

    private static final class NegatedConditionalBinding extends ConditionalBinding
    {
        @NonNull
        private final ConditionalBinding binding;

        private NegatedConditionalBinding(@NonNull final ConditionalBinding binding)
        {
            // The "!(...)" text is only for display; parcelling writes the inner expression
            // instead.
            super("!("+binding.expression+")");
            this.binding = binding;
        }

        @WorkerThread
        @Override
        public final boolean evaluate(@NonNull final DataBinder dataBinder) throws ConditionalBindingEvaluationException
        {
            // Delegates to the wrapped binding, so its evaluation exceptions pass through
            // unchanged.
            return !this.binding.evaluate(dataBinder);
        }

        @NonNull
        @Override
        public final ConditionalBinding negate()
        {
            // Returns the original instance, so double negation yields no nested wrappers.
            return this.binding;
        }
    }

    // -------------- ---------------
    // Parcelable implementation

    @NonNull
    public static final Creator<ConditionalBinding> CREATOR = new Creator<ConditionalBinding>()
    {
        @NonNull
        @Override
        public ConditionalBinding createFromParcel(@NonNull final Parcel in)
        {
            // Reading recompiles the text, so the result is whatever type the parser builds rather
            // than the instance that was written.
            return readBinding(in);
        }

        @NonNull
        @Override
        public ConditionalBinding[] newArray(@IntRange(from = 0) final int size)
        {
            return newBindingArray(size);
        }

        // -------------- ---------------
        // Private Methods

        @NonNull
        private ConditionalBinding readBinding(@NonNull final Parcel in)
        {
            try
            {
                // A flag of 1 means the written expression belongs to the inner binding and must
                // be wrapped again after parsing.
                final int isNegated = in.readInt();
                if(isNegated == 1)
                {
                    return new NegatedConditionalBinding(parse(in.readString()));
                }
                else
                {
                    return parse(in.readString());
                }
            }
            catch(final ConditionalBindingParserException e)
            {
                // createFromParcel cannot throw a checked exception, so a parse failure is
                // rethrown unchecked.
                throw new RuntimeException("Failed to read condition binding from parcel", e);
            }
        }

        @NonNull
        private ConditionalBinding[] newBindingArray(final int size)
        {
            return new ConditionalBinding[size];
        }
    };

    @AnyThread
    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        // A negated binding writes its inner expression, not "!(...)", so reading back parses
        // clean text and restores the negation from the flag.
        if(this instanceof NegatedConditionalBinding)
        {
            dest.writeInt(1);
            dest.writeString(((NegatedConditionalBinding)this).binding.expression);
        }
        else
        {
            dest.writeInt(0);
            dest.writeString(this.expression);
        }
    }
}
