package tv.accedo.one.core.databinding

/**
 * The app-wide binding context (theme, translations, app, platform and user bindings).
 */
val globalBindingContext: BindingContext
    get() = ThemeBindings
