package app.debugflags

import com.bloomberg.btva.R

/**
 * The resources that the theme and translations are read from.
 */
object ThemeResources {
    object Raw {
        /** The translations bundled with the app, as i18next JSON by namespace. */
        val TRANSLATIONS = R.raw.translations
    }

    object Bool {
        /** True on tablet-sized screens (values-sw600dp). */
        val TABLET = R.bool.tablet
    }
}
