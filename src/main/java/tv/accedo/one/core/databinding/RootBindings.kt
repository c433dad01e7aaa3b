package tv.accedo.one.core.databinding

/**
 * The root of the analytics and templating contexts: a fresh context holding a snapshot of the
 * global values and the shared resource values, which callers extend with an item or player data
 * without changing the global ones.
 */
object RootBindings {
    val context: BindingContext
        get() = BindingContext(ResourceBindings.values + GlobalBindings.context.values)
}
