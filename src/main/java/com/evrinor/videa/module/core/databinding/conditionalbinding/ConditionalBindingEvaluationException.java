/*
 * Checked exception thrown by the ConditionalBinding evaluate methods when a compiled expression
 * cannot produce a boolean; it carries either a message or a cause.
 */
package com.evrinor.videa.module.core.databinding.conditionalbinding;

import androidx.annotation.Nullable;

/**
 * A custom exception class to represent any issue when evaluating a compiled {@link ConditionalBinding}.
 */
public class ConditionalBindingEvaluationException extends Exception
{
    // -------------- ---------------
    // C'tors

    public ConditionalBindingEvaluationException(@Nullable final String s)
    {
        super(s);
    }

    public ConditionalBindingEvaluationException(@Nullable final Throwable t)
    {
        super(t);
    }
}
