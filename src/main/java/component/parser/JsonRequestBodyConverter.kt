/*
 * Serializes a request value to JSON with the given strategy and wraps it as an application/json
 * OkHttp body for Retrofit.
 */
package component.parser

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter

internal class JsonRequestBodyConverter<T>(private val saver: SerializationStrategy<T>) :
        Converter<T, RequestBody> {
    private val mediaType = "application/json".toMediaType()
    private val json =
            Json {
                isLenient = true
            }

    override fun convert(value: T): RequestBody {
        val encoded = json.encodeToString(saver, value)
        // toRequestBody encodes the string as UTF-8. Because the media type names no charset, it
        // adds charset=utf-8 to it.
        return encoded.toRequestBody(mediaType)
    }
}
