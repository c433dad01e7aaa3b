/*
 * Lets a RequestBuilder take plain success and failure lambdas instead of a full RequestListener,
 * and returns the builder so further calls can be chained.
 */
package app.extensions

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * @param [onSuccess] method triggered if loading of image successful
 * @param [onFailure] method triggered if loading of image failed
 */
fun <T> RequestBuilder<T>.addListener(
    onSuccess: () -> Unit = {},
    onFailure: () -> Unit = {}
): RequestBuilder<T> {
    return addListener(object : RequestListener<T> {

        override fun onResourceReady(
            resource: T & Any,
            model: Any,
            target: Target<T>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            onSuccess()
            // Returning false lets Glide go on to hand the resource to the target as usual.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<T>,
            isFirstResource: Boolean
        ): Boolean {
            onFailure()
            // Returning true marks the failure as handled, so Glide does not call the target's own
            // failure handling.
            return true
        }
    })
}
