package text.ext

import android.text.Html
import android.text.Spanned
import androidx.core.text.HtmlCompat

/** Parse text html format to Spanned. */
fun String.fromHtml(flags: Int = 0, imageGetter: Html.ImageGetter? = null, tagHandler: Html.TagHandler? = null) : Spanned = HtmlCompat.fromHtml(this, flags, imageGetter, tagHandler)

/** Convert Spanned to html format. */
fun Spanned.toHtml(option: Int = 0) : String = HtmlCompat.toHtml(this, option)
