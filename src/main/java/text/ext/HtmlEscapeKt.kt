package text.ext

import android.text.TextUtils

/** Escapes this string for use in HTML. */
fun String.htmlEncode(): String = TextUtils.htmlEncode(this)
