package text.ext

import android.text.TextUtils

/**
 * Returns the length of this text without leading and trailing whitespace.
 */
fun CharSequence.getTrimmedLength(): Int {
    // For example, "  ab " gives 2, and an all-whitespace text gives 0.
    return TextUtils.getTrimmedLength(this)
}

/** Checks if all characters in this text are digits. */
val CharSequence.isDigitsOnly: Boolean get() = TextUtils.isDigitsOnly(this)
