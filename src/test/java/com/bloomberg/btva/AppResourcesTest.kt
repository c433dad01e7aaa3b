package com.bloomberg.btva

import android.content.Context
import android.util.TypedValue
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The manifest's own application (OneApplication), resources and theme.
@RunWith(RobolectricTestRunner::class)
class AppResourcesTest {
    @Test
    fun appThemeAndResourcesLoad() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        context.setTheme(R.style.AppTheme)
        val value = TypedValue()
        // AppCompat's colorPrimary resolves through the app theme to the app colour.
        context.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true)
        assertEquals(context.getColor(R.color.primaryColor), value.data)
        assertEquals("One", context.getString(R.string.app_name))
    }
}
