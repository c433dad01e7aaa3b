package ui

import android.graphics.Rect
import android.view.View
import app.ui.style.globalRect

/**
 * The visible rect of [view] in window coordinates (Java form of app.ui.style.globalRect).
 */
fun getGlobalRect(view: View): Rect = view.globalRect
