/*
 * Converts LatencyProbe to and from a JSON object with three long fields using Moshi. Reading
 * matches each key against a fixed option list and stores its value, clearing one mask bit per
 * field seen; unknown keys are skipped. If all three fields arrive, the normal constructor is
 * used; otherwise the mask goes to Kotlin's synthetic default-argument constructor, looked up once
 * by reflection and cached. Writing always emits all three fields in one fixed order, and both
 * directions share one Long adapter.
 */
package com.npaw.balancer.models.api

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonWriter

class LatencyProbeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LatencyProbe>() {

    /**
     * Concurrent first reads may each do the lookup and store it, and every stored constructor is
     * equivalent.
     */
    @Volatile
    private var constructorRef: Constructor<LatencyProbe>? = null

    /**
     * The position of each name here is the index that selectName returns, so this order must
     * match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "callTimeoutMilliseconds",
        "timeBetweenCallsMilliseconds",
        "timeBetweenBurstsMilliseconds",
    )

    override fun fromJson(reader: JsonReader): LatencyProbe {
        // These zeros are placeholders: the synthetic constructor ignores any argument whose mask
        // bit is still set.
        var callTimeoutMilliseconds: Long? = 0L
        var timeBetweenCallsMilliseconds: Long? = 0L
        var timeBetweenBurstsMilliseconds: Long? = 0L
        // Each cleared bit marks a field that was present in the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Returns 0 to 2 for a known key, or -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails with a JsonDataException naming the field,
                    // rather than falling back to the default.
                    callTimeoutMilliseconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "callTimeoutMilliseconds",
                        "callTimeoutMilliseconds",
                        reader
                    )
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    timeBetweenCallsMilliseconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "timeBetweenCallsMilliseconds",
                        "timeBetweenCallsMilliseconds",
                        reader
                    )
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    timeBetweenBurstsMilliseconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "timeBetweenBurstsMilliseconds",
                        "timeBetweenBurstsMilliseconds",
                        reader
                    )
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // The key and then its value are consumed, so extra fields from the server are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // -1 with bits 0, 1 and 2 cleared is -8. If only callTimeoutMilliseconds is present, the
        // mask is -2 and this check fails.
        if (mask0 == -8) {
            return LatencyProbe(
                callTimeoutMilliseconds = callTimeoutMilliseconds as Long,
                timeBetweenCallsMilliseconds = timeBetweenCallsMilliseconds as Long,
                timeBetweenBurstsMilliseconds = timeBetweenBurstsMilliseconds as Long
            )
        }

        // Missing fields fall back to the constructor defaults through the synthetic default constructor
        val localConstructor: Constructor<LatencyProbe> = this.constructorRef
            ?: LatencyProbe::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // With a mask of -2, bits 1 and 2 are set, so the defaults of 1000 and 5000 replace the
        // placeholder zeros. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            callTimeoutMilliseconds,
            timeBetweenCallsMilliseconds,
            timeBetweenBurstsMilliseconds,
            mask0,
            null
        )
    }

    /**
     * Null values are rejected here, so callers must wrap the adapter with nullSafe to write them.
     */
    override fun toJson(writer: JsonWriter, value: LatencyProbe?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("callTimeoutMilliseconds")
        longAdapter.toJson(writer, value.callTimeoutMilliseconds)

        writer.name("timeBetweenCallsMilliseconds")
        longAdapter.toJson(writer, value.timeBetweenCallsMilliseconds)

        writer.name("timeBetweenBurstsMilliseconds")
        longAdapter.toJson(writer, value.timeBetweenBurstsMilliseconds)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LatencyProbe)"
    }

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "callTimeoutMilliseconds")
}
