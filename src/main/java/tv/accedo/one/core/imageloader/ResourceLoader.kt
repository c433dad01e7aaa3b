/*
 * Loads images into views through Glide, and downloads resources to files under the app's files
 * directory through its own cached OkHttp client. Every view-loading overload funnels into load,
 * which builds one Glide request and reports the outcome through ImageLoadListener; loadBitmap
 * bridges a Glide callback target into a suspending call. saveResource resolves a file with
 * resourceFile, creates its folders and hands off to prefetchResource, which performs the HTTP
 * call on the IO dispatcher. setApplication must run before loadBitmap, clearCache or any
 * download, since those read the application.
 */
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
     * Read by loadBitmap, clearCache and the lazy client and path providers; reading it before
     * setApplication throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    fun setApplication(application: Application) {
        this.application = application
    }

    /**
     * Shared no-op callbacks used as default arguments, so each default callback is one instance
     * rather than a new lambda per call.
     */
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

    /** The app images the theme names; [keyPath] is their URL in the theme bindings. */
    enum class AppImage(val keyPath: String) {
        /**
         * loadAppImage resolves this as "{{theme.logo.primary}}" against ThemeBindings.
         */
        APP_LOGO("theme.logo.primary"),
    }

    /** Java-style access; the loader is a single object. */
    val instance: ResourceLoader
        get() = this

    /**
     * Loads [url] into [view] through Glide. [loadingView] is hidden when the load fails; the view
     * itself is shown when it succeeds.
     */
    fun load(
        view: ImageView,
        url: String?,
        fitCenter: Boolean = true,
        placeholder: android.graphics.drawable.Drawable? = ThemeColorDrawable(),
        circleCrop: Boolean = false,
        loadingView: ImageView? = null,
        onSuccess: () -> Unit = NoOpActionB,
        onError: () -> Unit = NoOpActionC,
    ) {
        // A blank URL is handed to Glide as a null model, just like a null URL, rather than being
        // requested as an empty address.
        var request = com.bumptech.glide.Glide.with(view).load(url?.takeIf { it.isNotBlank() } as Any?)
            .placeholder(placeholder)
        if (fitCenter) request = request.fitCenter()
        if (circleCrop) request = request.circleCrop()
        // ImageLoadListener is typed on Any, so the unchecked cast fits it to this Drawable
        // request.
        @Suppress("UNCHECKED_CAST")
        val listener = ImageLoadListener(loadingView, onError, view, onSuccess)
            as com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable>
        request.listener(listener).into(view)
    }

    fun loadImage(
        imageView: ImageView,
        url: String?,
        onSuccess: () -> Unit = NoOpActionE,
        onError: () -> Unit = NoOpActionF,
    ) = load(imageView, url, onSuccess = onSuccess, onError = onError)

    /**
     * With a null placeholder, no themed background colour is shown while the request runs.
     */
    fun loadIntoView(view: ImageView, url: String?) = load(view, url, placeholder = null)

    /** Loads one of the theme's app images; without [placeholder] the view stays empty until loaded. */
    fun loadAppImage(
        view: ImageView,
        image: AppImage,
        placeholder: Boolean = true,
        onSuccess: () -> Unit = NoOpActionG,
        onError: () -> Unit = NoOpActionH,
    ) = load(
        view,
        ThemeBindings.evaluate("{{" + image.keyPath + "}}"),
        placeholder = if (placeholder) ThemeColorDrawable() else null,
        onSuccess = onSuccess,
        onError = onError,
    )

    /** The same, as an extension for callers inside `with(ResourceLoader)`. */
    fun ImageView.loadAppImage(image: AppImage, placeholder: Boolean = true) = loadAppImage(this, image, placeholder)

    /** Fetches [url] as a bitmap of [width] x [height] pixels, or null when the load fails. */
    suspend fun loadBitmap(url: String, width: Int, height: Int): Bitmap? =
        kotlinx.coroutines.suspendCancellableCoroutine { continuation ->
            com.bumptech.glide.Glide.with(application).asBitmap().load(url).override(width, height).into(BitmapTarget(continuation).also {
                // Cancelling the coroutine clears the Glide request for this target, so an
                // abandoned load is stopped rather than left to finish.
                continuation.invokeOnCancellation { _ -> com.bumptech.glide.Glide.with(application).clear(it) }
            })
        }

    /** Drops the images held in memory, so the next loads fetch them again. */
    fun clearCache() {
        com.bumptech.glide.Glide.get(application).clearMemory()
    }

    /**
     * Fetches url on the IO dispatcher and writes the body to file; a 304, or a cached response
     * when the file already exists, leaves the file as it is, and any other status outside 200 to
     * 299 throws IOException.
     */
    suspend fun prefetchResource(
        url: String,
        file: File,
    ): Unit = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(url)
            .build()

        val call = okHttpClient.newCall(request)

        val response = call.await()

        response.use {
            // A failed response keeps the existing file and makes saveResource return null.
            if (!response.isSuccessful && response.code != 304) {
                throw java.io.IOException("HTTP ${response.code}")
            }
            // A 304 falls outside isSuccessful's 200 to 299 range, so it passes the check above
            // without an exception and skips the write here.
            if (response.isSuccessful && response.code != 304) {
                // A body served from the cache is not written again when the file is already on
                // disk; the early return still closes the response through use.
                response.body?.byteStream()?.let { stream ->
                    if (response.cacheResponse != null && file.exists()) {
                        // Resource is already stored locally
                        return@withContext
                    }

                    // outputStream truncates any earlier file, so the copy replaces its content.
                    stream.use { input ->
                        file.outputStream().use { output ->
                            input.copyTo(output)
                        }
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
        // Example: resourcePath "fonts/a.ttf" gives <filesDir>/resources/fonts/a.ttf, and mkdirs
        // creates the fonts folder first.
        val file = resourceFile(resourcePath)
        return try {
            file.parentFile?.mkdirs()
            prefetchResource(url, file)
            // Null when the call succeeded but wrote nothing, for instance a 304 with no earlier
            // copy on disk.
            file.takeIf { it.exists() }
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Cancellation is rethrown so the caller's coroutine stops instead of receiving a null
            // result.
            throw e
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
        // delete returns false when the file is absent or could not be removed.
        resourceFile(resourcePath).delete()
    }

    /**
     * resourcePath is taken relative to resourcesPath; the file itself is not created here.
     */
    fun resourceFile(resourcePath: String): File = File(resourcesPath, resourcePath)

    internal class ImageLoadListener(
        private val loadingView: ImageView?,
        private val onErrorAction: () -> Unit,
        private val imageView: ImageView,
        private val onSuccessAction: () -> Unit
    ) : com.bumptech.glide.request.RequestListener<Any> {
        // Hides the loading view and runs the error callback; returning true marks the failure as
        // handled, so Glide does not pass it on to the target.
        override fun onLoadFailed(
            e: com.bumptech.glide.load.engine.GlideException?,
            model: Any?,
            target: com.bumptech.glide.request.target.Target<Any>,
            isFirstResource: Boolean
        ): Boolean {
            loadingView?.setVisibility(android.view.View.GONE)
            onErrorAction()
            return true
        }

        // Shows the image view and runs the success callback; returning false lets Glide still
        // place the resource in the target.
        override fun onResourceReady(
            resource: Any,
            model: Any,
            target: com.bumptech.glide.request.target.Target<Any>?,
            dataSource: com.bumptech.glide.load.DataSource,
            isFirstResource: Boolean
        ): Boolean {
            imageView.setVisibility(android.view.View.VISIBLE)
            onSuccessAction()
            return false
        }
    }

    internal class BitmapTarget(
        private val continuation: CancellableContinuation<Bitmap?>
    ) : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
        /**
         * Resumes loadBitmap with the decoded bitmap.
         */
        override fun onResourceReady(
            resource: Bitmap,
            transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
        ) {
            continuation.resumeWith(Result.success(resource))
        }

        /**
         * Nothing to release: the bitmap belongs to the caller, and cancellation is handled in
         * loadBitmap.
         */
        override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
        }

        /**
         * A failed load resumes loadBitmap with null rather than an exception.
         */
        override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
            continuation.resumeWith(Result.success(null))
        }
    }

    /**
     * Builds the download client with its own 250 MB cache in OkHttpResources, kept apart from
     * Glide's OkHttpGlide cache.
     */
    private object OkHttpClientProvider : () -> OkHttpClient {
        override fun invoke(): OkHttpClient {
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
     * Lazy, so the client and its cache are built once, when a download first runs after
     * setApplication.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClientProvider()
    }

    /**
     * Evaluated once through resourcesPath, giving <filesDir>/resources.
     */
    private object ResourcesPathProvider : () -> String {
        override fun invoke(): String = "${application.filesDir}/resources"
    }

    internal val resourcesPath by lazy {
        ResourcesPathProvider()
    }

    /**
     * Each invocation, as in load's default placeholder, builds a new ColorDrawable from the theme
     * colour at pageSecondaryBackground as it stands at that moment.
     */
    object ThemeColorDrawable : () -> ColorDrawable {
        override fun invoke(): ColorDrawable = ColorDrawable(
            ThemeBindings.getColorFromKeyPath("theme.color.pageSecondaryBackground")
        )
    }
}
