package text.ext

import android.text.TextUtils
import app.annotations.v0_2
import java.util.Locale

/**
 * The layout direction for this locale: [android.view.View.LAYOUT_DIRECTION_LTR]
 * or [android.view.View.LAYOUT_DIRECTION_RTL].
 */
@get:v0_2(17)
val Locale.layoutDirection: Int get() = TextUtils.getLayoutDirectionFromLocale(this)
