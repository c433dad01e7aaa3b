/*
 * Finds logger plugins when the tree is constructed and forwards every message this Timber tree
 * receives to each of them. It scans string resources whose names start with log_, reads each
 * static FACTORY field they name, and creates a logger from it. Failures during discovery or
 * forwarding are written to the platform log and not thrown.
 */
package app.log

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import com.bloomberg.btva.R
import app.log.AppLogTree.Companion.withPrefix
import app.platform.Logger
import timber.log.Timber

@SuppressLint("LogNotTimber")
internal class PluginLogTree constructor(
    val application: Application
) : Timber.DebugTree() {
    private val plugins = R.string::class.java.fields
        .filter { it.name.startsWith("log_") }
        .map { application.resources.getIdentifier(it.name, "string", application.packageName) }
        .filter { it != 0 }
        .map { application.getString(it) }
        .filter { it.startsWith("tv.accedo.one.log.") }
        .mapNotNull { factoryClassName ->
            try {
                // Indexing with null reads a static field; a missing class or field throws, and
                // that entry is dropped.
                val factoryInstance = Class.forName(factoryClassName)
                        .getDeclaredField("FACTORY")[null]
                (factoryInstance as? Logger.LoggerFactory)
                    ?: throw ClassCastException(
                        "Cannot cast $factoryClassName to ${Logger.LoggerFactory::class.java.simpleName}."
                    )
            } catch (e: Exception) {
                Log.w(
                    "LoggerPluginTrees", "Failed LoggerPlugin.Factory initialization.".withPrefix(), e
                )
                null
            }
        }
        .map { it.create(application) }.also {
            if (it.isNotEmpty()) {
                Log.i(
                    "LoggerPluginTrees", "${it.size} additional logger(s) attached.".withPrefix()
                )
            }
        }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // A failing plugin is logged and skipped, so the remaining plugins still get the message.
        plugins.forEach { logger ->
            try {
                logger.log(priority, tag, message, t)
            } catch (e: Exception) {
                Log.w(
                    "LoggerPluginTrees", "Error when forwarding log message to ${logger.javaClass.simpleName}".withPrefix(), e
                )
            }
        }
    }
}
