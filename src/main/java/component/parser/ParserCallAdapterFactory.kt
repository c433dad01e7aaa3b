/*
 * Retrofit converter factory backed by a ComponentParser. Request bodies are serialized by
 * JsonRequestBodyConverter, using a serializer looked up by reflection from the declared type.
 * Response bodies are read as a string. They go to the parser's parse when the declared type is
 * exactly PageResponse, and are otherwise decoded with the parser's Json.
 */
package component.parser

import kotlin.reflect.KClass
import kotlinx.serialization.serializer
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import tv.accedo.one.core.model.components.complex.PageResponse
import java.lang.reflect.Type

class ParserCallAdapterFactory(private val oneParser: ComponentParser) : Converter.Factory() {

    override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<Annotation>,
            methodAnnotations: Array<Annotation>,
            retrofit: Retrofit
    ): Converter<*, RequestBody> {
        // serializer(type) runs when Retrofit asks for the converter and throws for types without
        // a kotlinx serializer.
        return JsonRequestBodyConverter<Any>(serializer(type))
    }

    override fun responseBodyConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        val pageResponseParser = { it: String -> oneParser.parse(it) }
        val genericParser = { it: String ->
            oneParser.json.decodeFromString(serializer(type), it)
        }

        return if (type.matchesType(PageResponse::class)) {
            pageResponseParser.createConverter()
        } else {
            genericParser.createConverter()
        }
    }

    fun <T> ((String) -> T).createConverter(): Converter<ResponseBody, T> {
        val action = this
        // string() reads the whole response body into memory before parsing.
        val converter =
                Converter<ResponseBody, T> { action(it.string()) }
        return converter
    }

    /**
     * Plain equality with the Class object, so a subtype or a parameterized type never counts as a
     * match.
     */
    infix fun Type.matchesType(clazz: KClass<*>) = this == clazz.java
}
