package text.ext

import android.text.Spanned
import android.text.SpannedString

/** Returns an array of spans of the specified type over the range [start] to [end]. */
inline fun <reified T : Any> Spanned.getSpans(start: Int = 0, end: Int = length): Array<T> = getSpans(start, end, T::class.java)

/** Converts this text to a [Spanned]. */
fun CharSequence.toSpanned(): Spanned = SpannedString.valueOf(this)
