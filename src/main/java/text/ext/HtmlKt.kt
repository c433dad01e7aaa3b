package text.ext

import android.text.Html
import android.text.Spanned
import text.ext.c_2

/** Parse text html format to Spanned. */
fun String.fromHtml(flags: Int = 0, imageGetter: Html.ImageGetter? = null, tagHandler: Html.TagHandler? = null) : Spanned = c_2.b(this, flags, imageGetter, tagHandler)

/** Convert Spanned to html format. */
fun Spanned.toHtml(option: Int = 0) : String = c_2.c(this, option)
