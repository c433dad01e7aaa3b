/*
 * Checked exception thrown when a conditional binding expression fails to compile; when it happens
 * while reading a Parcel, it is rethrown as a RuntimeException.
 */
package com.evrinor.videa.module.core.databinding.conditionalbinding;

import androidx.annotation.Nullable;

/**
 * A custom exception class to represent any issue when parsing a conditional binding expression in the parser's {@link ConditionalBindingParser#parse(String)}.
 */
public class ConditionalBindingParserException extends Exception
{
    // -------------- ---------------
    // C'tors

    public ConditionalBindingParserException(@Nullable final String s)
    {
        super(s);
    }
}
