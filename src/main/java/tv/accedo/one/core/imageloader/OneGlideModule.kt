/*
 * Configures Glide for the app: requests skip Glide's disk cache, and network images are fetched
 * through an OkHttp client whose HTTP cache can be supplied through the companion's cache field.
 */
package tv.accedo.one.core.imageloader

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.Excludes
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.io.InputStream
import okhttp3.Cache
import okhttp3.OkHttpClient

/**
 * Excluding the OkHttp library module leaves this module's loader registration as the only one for
 * GlideUrl.
 */
@Excludes(OkHttpLibraryGlideModule::class)
@GlideModule
class OneGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
        // 6 is android.util.Log.ERROR, so Glide logs only errors.
        builder.setLogLevel(6)

        super.applyOptions(context, builder)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // 262144000 Bytes = 250 MB
        val c = cache ?: Cache(File(context.cacheDir, "OkHttpGlide"), 250 * (1024 * 1024).toLong())
        val clientProvider = OkHttpClient.Builder()
        clientProvider.cache(c)
        val okHttpClient = clientProvider.build()

        // replace drops any other GlideUrl loaders, so every network image goes through this
        // client and its cache.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttpClient))
    }

    companion object {
        @JvmField
        var cache: Cache? = null
    }
}
