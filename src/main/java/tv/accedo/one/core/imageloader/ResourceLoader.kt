package tv.accedo.one.core.imageloader

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import app.extensions.getColorFromKeyPath
import app.extensions.isDebuggable
import java.io.File
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import network.await
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import tv.accedo.one.core.databinding.ThemeBindings

/**
 * Utility class for loading and prefetching resources into a cache and then later retrieve them
 * from cache instead of going over network
 */

object ResourceLoader  {
    /**
     * setApplication must be called before prefetching or resolving paths. Otherwise the lazy
     * client and resourcesPath throw UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    fun setApplication(application: Application) {
        this.application = application
    }

    object NoOpActionB : () -> Unit {
        override fun invoke() {}
    }

    object NoOpActionC : () -> Unit {
        override fun invoke() {}
    }

    object NoOpActionE : () -> Unit {
        override fun invoke() {}
    }

    object NoOpActionF : () -> Unit {
        override fun invoke() {}
    }

    object NoOpActionG : () -> Unit {
        override fun invoke() {}
    }

    object NoOpActionH : () -> Unit {
        override fun invoke() {}
    }

    suspend fun prefetchResource(
        url: String,
        file: File,
    ): Unit = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(url)
            .build()

        val call = okHttpClient.newCall(request)

        val response = call.await()

        // A 304 response leaves the file untouched.
        if (response.isSuccessful && response.code != 304) {
            response.body?.byteStream()?.let { stream ->
                if (response.cacheResponse != null && file.exists()) {
                    // Resource is already stored locally
                    return@withContext
                }

                // Overwrites any existing file at this path. Both streams are closed.
                stream.use { input ->
                    file.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
            }
        }
    }

    /**
     * Downloads [url] into the resource file named [resourcePath] (see [resourceFile]). Returns
     * that file, or null when the download failed or left no file.
     */
    suspend fun saveResource(
        resourcePath: String,
        url: String,
    ): File? {
        val file = resourceFile(resourcePath)
        return try {
            file.parentFile?.mkdirs()
            prefetchResource(url, file)
            file.takeIf { it.exists() }
        } catch (e: Exception) {
            Logger.warn("Failed to save resource '$resourcePath' from '$url': ${e.message}")
            null
        }
    }

    /**
     * Deletes a locally saved resource
     */
    suspend fun removeResource(
        resourcePath: String,
    ): Boolean = withContext(Dispatchers.IO) {
        // Returns false if the file did not exist or could not be deleted.
        resourceFile(resourcePath).delete()
    }

    /**
     * The path is relative to filesDir/resources. For example, "img/a.png" resolves to
     * filesDir/resources/img/a.png.
     */
    fun resourceFile(resourcePath: String): File = File(resourcesPath, resourcePath)

    internal class ImageLoadListener(
        private val loadingView: ImageView,
        private val onErrorAction: () -> Unit,
        private val imageView: ImageView,
        private val onSuccessAction: () -> Unit
    ) : com.bumptech.glide.request.RequestListener<Any> {
        override fun onLoadFailed(
            e: com.bumptech.glide.load.engine.GlideException?,
            model: Any?,
            target: com.bumptech.glide.request.target.Target<Any>,
            isFirstResource: Boolean
        ): Boolean {
            loadingView.setVisibility(android.view.View.GONE)
            onErrorAction()
            // Returning true marks the failure as handled, so Glide does not pass it on to the
            // target.
            return true
        }

        override fun onResourceReady(
            resource: Any,
            model: Any,
            target: com.bumptech.glide.request.target.Target<Any>?,
            dataSource: com.bumptech.glide.load.DataSource,
            isFirstResource: Boolean
        ): Boolean {
            imageView.setVisibility(android.view.View.VISIBLE)
            onSuccessAction()
            // Returning false lets Glide still deliver the resource to the target.
            return false
        }
    }

    internal class BitmapTarget(
        private val continuation: CancellableContinuation<Bitmap>
    ) : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
        override fun onResourceReady(
            resource: Bitmap,
            transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
        ) {
            // Resumes the continuation with the loaded bitmap.
            continuation.resumeWith(Result.success(resource))
        }

        override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
        }
    }

    private object OkHttpClientProvider : () -> OkHttpClient {
        override fun invoke(): OkHttpClient {
            // A separate 250 MB cache in cacheDir/OkHttpResources, kept apart from the Glide cache
            // directory.
            val clientProvider = OkHttpClient.Builder()

            // 262144000 Bytes = 250 MB
            val cache = Cache(File("${application.cacheDir}/OkHttpResources"), (250 * (1024 * 1024)).toLong())
            clientProvider.cache(cache)

            // only logs for debug builds
            if (application.isDebuggable()) {
                clientProvider.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
            }

            return clientProvider.build()
        }
    }

    /**
     * Built on first use, so application must already be set.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClientProvider()
    }

    private object ResourcesPathProvider : () -> String {
        override fun invoke(): String = "${application.filesDir}/resources"
    }

    /**
     * Fixed at first access. A later setApplication call does not change it.
     */
    internal val resourcesPath by lazy {
        ResourcesPathProvider()
    }

    object ThemeColorDrawable : () -> ColorDrawable {
        /**
         * Reads the theme color on every call, so it reflects the current ThemeBindings values.
         */
        override fun invoke(): ColorDrawable = ColorDrawable(
            ThemeBindings.getColorFromKeyPath("theme.color.pageSecondaryBackground")
        )
    }
}
