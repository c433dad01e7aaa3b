package entrypoint

import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.Contexts
import kotlin.jvm.JvmStatic

/**
 * Provides methods to access a Dagger [dagger.hilt.EntryPoint] from various Android
 * components. The methods are annotated with [JvmStatic] to facilitate their use in Java code.
 *
 * Context lookups go through [Contexts.getApplication] on the application context and then
 * delegate to [EntryPoints.get].
 */
public object EntryPointAccessors {

    /**
     * Retrieves the [T] of a Dagger [dagger.hilt.EntryPoint] from an [android.app.Activity].
     *
     * This is a Java-friendly wrapper for [EntryPoints.get].
     *
     * @param T the type of the entry point to retrieve.
     * @param activity the [android.app.Activity] from which to retrieve the entry point.
     * @param entryPoint the [Class] of the entry point to retrieve.
     * @return the entry point.
     */
    @JvmStatic
    public fun <T> fromActivity(activity: android.app.Activity, entryPoint: Class<T>): T {
        // The entry point comes from the component bound to this activity, not the application's.
        return EntryPoints.get(activity, entryPoint)
    }

    /**
     * Retrieves the [T] of a Dagger [dagger.hilt.EntryPoint] from a [android.content.Context].
     *
     * This method can be called with any context, as it will retrieve the application context to
     * perform the lookup.
     *
     * @param T the type of the entry point to retrieve.
     * @param context the [android.content.Context] from which to retrieve the entry point.
     * @param entryPoint the [Class] of the entry point to retrieve.
     * @return the entry point.
     */
    @JvmStatic
    public fun <T> fromContext(context: android.content.Context, entryPoint: Class<T>): T {
        // look up the entry point from the application
        val applicationContext =
            Contexts.getApplication(context.applicationContext)
        return EntryPoints.get(applicationContext, entryPoint)
    }

    /**
     * Retrieves the [T] of a Dagger [dagger.hilt.EntryPoint] from an [androidx.fragment.app.Fragment].
     *
     * This is a Java-friendly wrapper for [EntryPoints.get].
     *
     * @param T the type of the entry point to retrieve.
     * @param fragment the [androidx.fragment.app.Fragment] from which to retrieve the entry point.
     * @param entryPoint the [Class] of the entry point to retrieve.
     * @return the entry point.
     */
    @JvmStatic
    public fun <T> fromFragment(
        fragment: androidx.fragment.app.Fragment,
        entryPoint: Class<T>
    ): T {
        // The lookup is made on this fragment's own component.
        return EntryPoints.get(fragment, entryPoint)
    }

    /**
     * Retrieves the [T] of a Dagger [dagger.hilt.EntryPoint] from an [android.view.View].
     *
     * This is a Java-friendly wrapper for [EntryPoints.get].
     *
     * @param T the type of the entry point to retrieve.
     * @param view the [android.view.View] from which to retrieve the entry point.
     * @param entryPoint the [Class] of the entry point to retrieve.
     * @return the entry point.
     */
    @JvmStatic
    public fun <T> fromView(view: android.view.View, entryPoint: Class<T>): T {
        // The lookup is made on the component behind this view.
        return EntryPoints.get(view, entryPoint)
    }

    /**
     * The reified type of the entry point to retrieve.
     *
     * The Kotlin compiler generates a call of [fromActivity] with a proper [Class]
     * argument.
     */
    public inline fun <reified T> fromActivityReified(
        activity: android.app.Activity
    ): T {
        // Because the function is inline and reified, T::class.java is fixed at each call site, so
        // callers never pass a Class object themselves.
        return fromActivity(activity, T::class.java)
    }

    /**
     * The reified type of the entry point to retrieve.
     *
     * The Kotlin compiler generates a call of [fromContext] with a proper [Class]
     * argument.
     */
    public inline fun <reified T> fromContextReified(
        context: android.content.Context
    ): T {
        return fromContext(context, T::class.java)
    }

    /**
     * The reified type of the entry point to retrieve.
     *
     * The Kotlin compiler generates a call of [fromFragment] with a proper [Class]
     * argument.
     */
    public inline fun <reified T> fromFragmentReified(
        fragment: androidx.fragment.app.Fragment
    ): T {
        return fromFragment(fragment, T::class.java)
    }

    /**
     * The reified type of the entry point to retrieve.
     *
     * The Kotlin compiler generates a call of [fromView] with a proper [Class]
     * argument.
     */
    public inline fun <reified T> fromViewReified(
        view: android.view.View
    ): T {
        return fromView(view, T::class.java)
    }
}
