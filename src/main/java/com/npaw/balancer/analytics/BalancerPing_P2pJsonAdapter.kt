/*
 * Converts BalancerPing.P2p values to and from a JSON object whose snake_case keys differ from the
 * Kotlin property names. Reading makes one pass over the object. Each key is matched by its index
 * in a fixed options table, its value is parsed with a delegate adapter for its type, and an int
 * bit mask records which optional properties appeared. If every optional key appeared, the primary
 * constructor is called directly; otherwise a constructor found by reflection takes the mask and
 * fills in defaults for absent properties. Writing emits all 27 keys in the same order, and the
 * cached constructor is the only state shared between calls.
 */
package com.npaw.balancer.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The delegate adapters are fetched from the given Moshi once, when this adapter is created, and
 * are reused for every read and write.
 */
class BalancerPing_P2pJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BalancerPing.P2p>() {
    /**
     * fromJson relies on the order here: selectName returns a matched key's position, and both the
     * when branches and the mask bits use that same number, so inserting or reordering a name
     * shifts every mapping after it. For example, index 2, "resource", fills
     * lastDownloadedVideoOriginalUrl and owns bit 2.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "provider",
            "profile_name",
            "resource",
            "time",
            "downloaded_bytes",
            "downloaded_chunks",
            "uploaded_time",
            "uploaded_bytes",
            "uploaded_chunks",
            "response_time",
            "video_time",
            "video_downloaded_bytes",
            "video_downloaded_chunks",
            "min_bandwidth",
            "max_bandwidth",
            "min_ping_time",
            "avg_ping_time",
            "max_ping_time",
            "active_peers",
            "peers",
            "errors",
            "missed_downloaded_chunks",
            "timeout_errors",
            "other_errors",
            "late_uploaded_chunks",
            "late_uploaded_bytes",
            "late_downloaded_bytes",
        )

    /**
     * Serves only the two required string properties; a JSON null read through it comes back as
     * null, which fromJson turns into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "provider")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "lastDownloadedVideoOriginalUrl")

    /**
     * Boxed Long rather than primitive, so a JSON null reads as a Kotlin null instead of failing,
     * and null properties can be written back.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "responseTimeMilliseconds")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "responseCount")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "averageResponseTimeMilliseconds")

    /**
     * Filled on the first read that lacks some optional key and reused afterwards. The volatile
     * write makes the stored reference visible to other threads, and two threads racing here only
     * repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<BalancerPing.P2p>? = null

    /**
     * Every local starts as null, so inside this method an absent key and a key whose value is
     * JSON null look the same; only mask0 tells them apart for the optional properties.
     */
    override fun fromJson(reader: JsonReader): BalancerPing.P2p {
        var provider: String? = null
        var name: String? = null
        var lastDownloadedVideoOriginalUrl: String? = null
        var responseTimeMilliseconds: Long? = null
        var responseBodyBytes: Long? = null
        var responseCount: Int? = null
        var uploadedTimeMilliseconds: Long? = null
        var uploadedBytes: Long? = null
        var uploadedCount: Int? = null
        var averageResponseTimeMilliseconds: Double? = null
        var videoResponseTimeMilliseconds: Long? = null
        var videoResponseBodyBytes: Long? = null
        var videoResponseCount: Int? = null
        var minimumBandwidthBitsPerSecond: Double? = null
        var maximumBandwidthBitsPerSecond: Double? = null
        var minimumLatencyMilliseconds: Long? = null
        var averageLatencyMilliseconds: Double? = null
        var maximumLatencyMilliseconds: Long? = null
        var activePeers: Int? = null
        var peers: Int? = null
        var errors: Int? = null
        var missedDownloadedChunks: Int? = null
        var timeoutErrors: Int? = null
        var otherErrors: Int? = null
        var discardedUploadedChunks: Int? = null
        var discardedUploadedBytes: Long? = null
        var discardedDownloadedBytes: Long? = null
        // A cleared bit marks an optional property that was present in the JSON; set bits take their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for any key outside options, and in that case it leaves the name
            // unconsumed.
            when (reader.selectName(options)) {
                // A JSON null fails here at once, while a missing provider key is caught only
                // after the whole object has been read.
                0 ->
                    provider =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider", "provider", reader)
                1 ->
                    name =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "profile_name", reader)
                // The bit is cleared even when the value is JSON null, so the property ends up
                // null rather than taking its default; a repeated key overwrites the earlier value
                // and leaves the bit cleared.
                2 -> {
                    lastDownloadedVideoOriginalUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    responseTimeMilliseconds = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    responseBodyBytes = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    responseCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    uploadedTimeMilliseconds = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    uploadedBytes = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    uploadedCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    averageResponseTimeMilliseconds = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    videoResponseTimeMilliseconds = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    videoResponseBodyBytes = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    videoResponseCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    minimumBandwidthBitsPerSecond = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    maximumBandwidthBitsPerSecond = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    minimumLatencyMilliseconds = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    averageLatencyMilliseconds = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    maximumLatencyMilliseconds = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    activePeers = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    peers = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                20 -> {
                    errors = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }
                21 -> {
                    missedDownloadedChunks = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 21).inv()
                }
                22 -> {
                    timeoutErrors = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 22).inv()
                }
                23 -> {
                    otherErrors = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 23).inv()
                }
                24 -> {
                    discardedUploadedChunks = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 24).inv()
                }
                25 -> {
                    discardedUploadedBytes = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 25).inv()
                }
                26 -> {
                    discardedDownloadedBytes = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 26).inv()
                }
                -1 -> {
                    // Both skips are needed: the name was not consumed by selectName, and the
                    // value may be a whole nested object or array that must be stepped over.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This number is -1 with bits 2 through 26 cleared, that is, the mask after every optional
        // key appeared at least once; bits 0 and 1 belong to the required strings and are never
        // touched. Example: a JSON with only provider, profile_name and time gives -1 and not 8,
        // which is -9, so it falls through to the defaulting constructor below.
        if (mask0 == -134217725) {
            return BalancerPing.P2p(
                provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
                name = name ?: throw Util.missingProperty("name", "profile_name", reader),
                lastDownloadedVideoOriginalUrl = lastDownloadedVideoOriginalUrl,
                responseTimeMilliseconds = responseTimeMilliseconds,
                responseBodyBytes = responseBodyBytes,
                responseCount = responseCount,
                uploadedTimeMilliseconds = uploadedTimeMilliseconds,
                uploadedBytes = uploadedBytes,
                uploadedCount = uploadedCount,
                averageResponseTimeMilliseconds = averageResponseTimeMilliseconds,
                videoResponseTimeMilliseconds = videoResponseTimeMilliseconds,
                videoResponseBodyBytes = videoResponseBodyBytes,
                videoResponseCount = videoResponseCount,
                minimumBandwidthBitsPerSecond = minimumBandwidthBitsPerSecond,
                maximumBandwidthBitsPerSecond = maximumBandwidthBitsPerSecond,
                minimumLatencyMilliseconds = minimumLatencyMilliseconds,
                averageLatencyMilliseconds = averageLatencyMilliseconds,
                maximumLatencyMilliseconds = maximumLatencyMilliseconds,
                activePeers = activePeers,
                peers = peers,
                errors = errors,
                missedDownloadedChunks = missedDownloadedChunks,
                timeoutErrors = timeoutErrors,
                otherErrors = otherErrors,
                discardedUploadedChunks = discardedUploadedChunks,
                discardedUploadedBytes = discardedUploadedBytes,
                discardedDownloadedBytes = discardedDownloadedBytes,
            )
        }
        // Kotlin's default-argument constructor takes the 27 properties, then an int mask whose
        // set bits mean use the default, then a marker parameter. That is why every type is boxed
        // except the trailing primitive int.
        val localConstructor = constructorRef
            ?: BalancerPing.P2p::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaObjectType,
                Double::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaObjectType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Long::class.javaObjectType,
                Double::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Continuing the example where mask0 is -9: bit 3 is cleared, so responseTimeMilliseconds
        // keeps the parsed value, while every other optional property takes the class's default
        // instead of the null held here. Unlike the direct call above, exceptions thrown while the
        // object is built reach the caller wrapped in InvocationTargetException.
        val instance =
            localConstructor.newInstance(
                provider ?: throw Util.missingProperty("provider", "provider", reader),
                name ?: throw Util.missingProperty("name", "profile_name", reader),
                lastDownloadedVideoOriginalUrl,
                responseTimeMilliseconds,
                responseBodyBytes,
                responseCount,
                uploadedTimeMilliseconds,
                uploadedBytes,
                uploadedCount,
                averageResponseTimeMilliseconds,
                videoResponseTimeMilliseconds,
                videoResponseBodyBytes,
                videoResponseCount,
                minimumBandwidthBitsPerSecond,
                maximumBandwidthBitsPerSecond,
                minimumLatencyMilliseconds,
                averageLatencyMilliseconds,
                maximumLatencyMilliseconds,
                activePeers,
                peers,
                errors,
                missedDownloadedChunks,
                timeoutErrors,
                otherErrors,
                discardedUploadedChunks,
                discardedUploadedBytes,
                discardedDownloadedBytes,
                mask0,
                null,
            )
        return instance
    }

    /**
     * Writes a fixed set of keys, never omitting one itself. Whether a null property appears as an
     * explicit null or is dropped depends on the writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value: BalancerPing.P2p?,
    ) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Keys are written in the same order and under the same names as the options table, so
        // output read back by fromJson takes the direct constructor path, as long as the writer
        // keeps nulls.
        writer.beginObject()
        writer.name("provider")
        stringAdapter.toJson(writer, value.provider)
        writer.name("profile_name")
        stringAdapter.toJson(writer, value.name)
        writer.name("resource")
        nullableStringAdapter.toJson(writer, value.lastDownloadedVideoOriginalUrl)
        writer.name("time")
        nullableLongAdapter.toJson(writer, value.responseTimeMilliseconds)
        writer.name("downloaded_bytes")
        nullableLongAdapter.toJson(writer, value.responseBodyBytes)
        writer.name("downloaded_chunks")
        nullableIntAdapter.toJson(writer, value.responseCount)
        writer.name("uploaded_time")
        nullableLongAdapter.toJson(writer, value.uploadedTimeMilliseconds)
        writer.name("uploaded_bytes")
        nullableLongAdapter.toJson(writer, value.uploadedBytes)
        writer.name("uploaded_chunks")
        nullableIntAdapter.toJson(writer, value.uploadedCount)
        writer.name("response_time")
        nullableDoubleAdapter.toJson(writer, value.averageResponseTimeMilliseconds)
        writer.name("video_time")
        nullableLongAdapter.toJson(writer, value.videoResponseTimeMilliseconds)
        writer.name("video_downloaded_bytes")
        nullableLongAdapter.toJson(writer, value.videoResponseBodyBytes)
        writer.name("video_downloaded_chunks")
        nullableIntAdapter.toJson(writer, value.videoResponseCount)
        writer.name("min_bandwidth")
        nullableDoubleAdapter.toJson(writer, value.minimumBandwidthBitsPerSecond)
        writer.name("max_bandwidth")
        nullableDoubleAdapter.toJson(writer, value.maximumBandwidthBitsPerSecond)
        writer.name("min_ping_time")
        nullableLongAdapter.toJson(writer, value.minimumLatencyMilliseconds)
        writer.name("avg_ping_time")
        nullableDoubleAdapter.toJson(writer, value.averageLatencyMilliseconds)
        writer.name("max_ping_time")
        nullableLongAdapter.toJson(writer, value.maximumLatencyMilliseconds)
        writer.name("active_peers")
        nullableIntAdapter.toJson(writer, value.activePeers)
        writer.name("peers")
        nullableIntAdapter.toJson(writer, value.peers)
        writer.name("errors")
        nullableIntAdapter.toJson(writer, value.errors)
        writer.name("missed_downloaded_chunks")
        nullableIntAdapter.toJson(writer, value.missedDownloadedChunks)
        writer.name("timeout_errors")
        nullableIntAdapter.toJson(writer, value.timeoutErrors)
        writer.name("other_errors")
        nullableIntAdapter.toJson(writer, value.otherErrors)
        writer.name("late_uploaded_chunks")
        nullableIntAdapter.toJson(writer, value.discardedUploadedChunks)
        writer.name("late_uploaded_bytes")
        nullableLongAdapter.toJson(writer, value.discardedUploadedBytes)
        writer.name("late_downloaded_bytes")
        nullableLongAdapter.toJson(writer, value.discardedDownloadedBytes)
        writer.endObject()
    }

    /**
     * Only gives a readable name for this adapter in logs and error messages; it has no part in
     * reading or writing.
     */
    override fun toString(): String = "GeneratedJsonAdapter(BalancerPing.P2p)"
}
