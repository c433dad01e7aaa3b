package text.ext

import android.text.TextUtils
import androidx.annotation.RequiresApi
import java.util.Locale

/**
 * The layout direction for this locale: [android.view.View.LAYOUT_DIRECTION_LTR]
 * or [android.view.View.LAYOUT_DIRECTION_RTL].
 */
@get:RequiresApi(17)
val Locale.layoutDirection: Int get() = TextUtils.getLayoutDirectionFromLocale(this)
