package logging

import timber.log.Timber

/**
 * The app's static logging facade. Every call goes to each tree planted with [addTree]
 * (OneApplication plants the app and plug-in trees), so nothing is printed before that.
 */
object Logger {
    /** The facade itself, for callers that reach it as Logger.instance. */
    @JvmStatic
    val instance: Logger
        get() = this

    @JvmStatic
    fun addTree(tree: Timber.Tree) = Timber.plant(tree)

    @JvmStatic
    fun debug(message: String) = Timber.d(message)

    @JvmStatic
    fun info(message: String) = Timber.i(message)

    @JvmStatic
    fun warn(message: String) = Timber.w(message)

    @JvmStatic
    fun warn(t: Throwable, message: String) = Timber.w(t, message)

    @JvmStatic
    fun warning(message: String) = warn(message)

    @JvmStatic
    fun warnThrowable(t: Throwable) = Timber.w(t)

    @JvmStatic
    fun error(message: String) = Timber.e(message)

    @JvmStatic
    @JvmOverloads
    fun error(t: Throwable, message: String? = null) = Timber.e(t, message)

    @JvmStatic
    fun exception(t: Throwable) = Timber.e(t)

    @JvmStatic
    fun logException(t: Throwable) = Timber.e(t)

    @JvmStatic
    fun d(message: String) = debug(message)

    @JvmStatic
    fun d(t: Throwable) = Timber.d(t)

    @JvmStatic
    fun i(message: String) = info(message)

    @JvmStatic
    fun i(t: Throwable) = Timber.i(t)

    @JvmStatic
    fun w(message: String) = warn(message)

    @JvmStatic
    fun w(t: Throwable, message: String) = warn(t, message)

    @JvmStatic
    fun e(message: String) = error(message)

    @JvmStatic
    fun e(t: Throwable) = Timber.e(t)

    @JvmStatic
    fun e(t: Throwable, message: String) = error(t, message)
}
