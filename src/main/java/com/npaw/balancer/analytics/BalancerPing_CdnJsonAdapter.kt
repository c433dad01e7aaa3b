/*
 * Converts BalancerPing.Cdn values to and from JSON objects through Moshi, mapping each property
 * to its wire name (name as profile_name, lastDownloadedVideoOriginalUrl as resource, and so on).
 * fromJson walks the object's names through one options table, hands each value to a per-type
 * adapter and records in a bitmask which optional fields appeared. The four leading fields are
 * mandatory, while the other eighteen may be absent. When any of them is absent, the object is
 * built through a defaults constructor that is found by reflection and cached in a volatile field.
 * toJson writes every property back under the same wire names.
 */
package com.npaw.balancer.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import ph.c_2

/**
 * Built from a Moshi instance, which supplies every delegate adapter once at construction; apart
 * from the cached constructor, the adapter keeps no state between calls.
 */
class BalancerPing_CdnJsonAdapter constructor(
  moshi: Moshi
) : JsonAdapter<BalancerPing.Cdn>() {
  /**
   * Position in this list is the index selectName returns, so each when branch in fromJson and the
   * bit it clears depend on this order; inserting or reordering a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("provider", "profile_name",
      "is_banned", "is_active", "resource", "banned", "unbanned", "time", "downloaded_bytes",
      "downloaded_chunks", "response_time", "video_time", "video_downloaded_bytes",
      "video_downloaded_chunks", "cache_hit_chunks", "cache_miss_chunks", "errors",
      "min_bandwidth", "max_bandwidth", "min_ping_time", "avg_ping_time", "max_ping_time")

  /**
   * One delegate per value type, shared by all fields of that type; the non-null String and
   * Boolean adapters serve only the four mandatory fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "provider")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isBanned")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "lastDownloadedVideoOriginalUrl")

  /**
   * Boxed Java types are requested so that absent or null numbers can be held as null rather than
   * as zero.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "bannedCount")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "responseTimeMilliseconds")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "averageResponseTimeMilliseconds")

  /**
   * Filled lazily on the first input that lacks an optional field; volatile so other threads see
   * the stored reference, and a race at worst repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<BalancerPing.Cdn>? = null

  /**
   * The capacity 38 is the exact length of the result: 21 characters for the prefix, 16 for the
   * type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BalancerPing.Cdn").append(')')
      }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): BalancerPing.Cdn {
    reader.b()
    // Starts with all 32 bits set; reading the optional field at options index i clears bit i, so
    // a bit that is still set afterwards means that field was never seen.
    var mask0 = -1
    // Locals stay null until their name is read, which lets the end of parsing tell a missing
    // mandatory field from a present one.
    var provider: String? = null
    var name: String? = null
    var isBanned: Boolean? = null
    var isActive: Boolean? = null
    var lastDownloadedVideoOriginalUrl: String? = null
    var bannedCount: Int? = null
    var unbannedCount: Int? = null
    var responseTimeMilliseconds: Long? = null
    var responseBodyBytes: Long? = null
    var responseCount: Int? = null
    var averageResponseTimeMilliseconds: Double? = null
    var videoResponseTimeMilliseconds: Long? = null
    var videoResponseBodyBytes: Long? = null
    var videoResponseCount: Int? = null
    var cacheHitResponseCount: Int? = null
    var cacheMissResponseCount: Int? = null
    var errors: Int? = null
    var minimumBandwidthBitsPerSecond: Double? = null
    var maximumBandwidthBitsPerSecond: Double? = null
    var minimumLatencyMilliseconds: Long? = null
    var averageLatencyMilliseconds: Double? = null
    var maximumLatencyMilliseconds: Long? = null
    while (reader.hasNext()) {
      // selectName returns -1 for a name outside options; such entries assign no field and leave
      // the mask unchanged.
      when (reader.selectName(options)) {
        -1 -> {
          reader.y0()
          reader.A0()
        }
        // For a mandatory field, a null result fails at once by throwing what c_2.B builds from
        // the property and wire names, rather than waiting for the end of the object.
        0 -> provider = stringAdapter.fromJson(reader)
            ?: throw c_2.B("provider", "provider", reader)
        1 -> name = stringAdapter.fromJson(reader)
            ?: throw c_2.B("name", "profile_name", reader)
        2 -> isBanned = booleanAdapter.fromJson(reader)
            ?: throw c_2.B("isBanned", "is_banned", reader)
        3 -> isActive = booleanAdapter.fromJson(reader)
            ?: throw c_2.B("isActive", "is_active", reader)
        // Optional fields clear their bit even when the JSON value is null, so an explicit null is
        // passed on as null instead of being replaced by the property's default.
        4 -> {
          lastDownloadedVideoOriginalUrl = nullableStringAdapter.fromJson(reader)
          // 0xffffffef clears bit 4, matching options index 4; each later branch clears the bit of
          // its own index, up to 0xffdfffff for index 21.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          bannedCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          unbannedCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          responseTimeMilliseconds = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          responseBodyBytes = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          responseCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          averageResponseTimeMilliseconds = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          videoResponseTimeMilliseconds = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          videoResponseBodyBytes = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          videoResponseCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          cacheHitResponseCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          cacheMissResponseCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          errors = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          minimumBandwidthBitsPerSecond = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          maximumBandwidthBitsPerSecond = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          minimumLatencyMilliseconds = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          averageLatencyMilliseconds = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          maximumLatencyMilliseconds = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        else -> {
        }
      }
    }
    reader.d()
    // Every optional field was read, so the primary constructor can be used directly
    if (mask0 == 0xffc0000f.toInt()) {
      // 0xffc0000f is the mask with bits 4 through 21 cleared, meaning every optional name was
      // seen; a mandatory field whose name never appeared still throws from c_2.s here.
      return BalancerPing.Cdn(
          provider = provider ?: throw c_2.s("provider", "provider", reader),
          name = name ?: throw c_2.s("name", "profile_name", reader),
          isBanned = isBanned ?: throw c_2.s("isBanned", "is_banned",
              reader),
          isActive = isActive ?: throw c_2.s("isActive", "is_active",
              reader),
          lastDownloadedVideoOriginalUrl = lastDownloadedVideoOriginalUrl,
          bannedCount = bannedCount,
          unbannedCount = unbannedCount,
          responseTimeMilliseconds = responseTimeMilliseconds,
          responseBodyBytes = responseBodyBytes,
          responseCount = responseCount,
          averageResponseTimeMilliseconds = averageResponseTimeMilliseconds,
          videoResponseTimeMilliseconds = videoResponseTimeMilliseconds,
          videoResponseBodyBytes = videoResponseBodyBytes,
          videoResponseCount = videoResponseCount,
          cacheHitResponseCount = cacheHitResponseCount,
          cacheMissResponseCount = cacheMissResponseCount,
          errors = errors,
          minimumBandwidthBitsPerSecond = minimumBandwidthBitsPerSecond,
          maximumBandwidthBitsPerSecond = maximumBandwidthBitsPerSecond,
          minimumLatencyMilliseconds = minimumLatencyMilliseconds,
          averageLatencyMilliseconds = averageLatencyMilliseconds,
          maximumLatencyMilliseconds = maximumLatencyMilliseconds
      )
    }
    // Otherwise the synthetic defaults constructor fills in the missing fields
    var constructorRef = this.constructorRef
    // Only reached when some optional name was absent; for example, an object lacking only
    // resource leaves mask0 at 0xffc0001f, with bit 4 still set.
    if (constructorRef == null) {
      // The parameter list is the primary constructor's twenty-two types followed by an Int and
      // c_2.c, the shape Kotlin gives a constructor with default arguments; it must change
      // whenever a Cdn property's type or order changes.
      constructorRef = BalancerPing.Cdn::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
          Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaObjectType,
          Double::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
          Long::class.javaObjectType, Double::class.javaObjectType, Long::class.javaObjectType,
          Int::class.javaPrimitiveType, c_2.c)
      this.constructorRef = constructorRef
    }
    // mask0 is passed as the Int argument, and Kotlin's default-argument constructor applies the
    // default for each parameter whose bit is set, so in the example above only
    // lastDownloadedVideoOriginalUrl takes its default; the trailing null fills the last
    // parameter.
    return constructorRef.newInstance(
        provider ?: throw c_2.s("provider", "provider", reader),
        name ?: throw c_2.s("name", "profile_name", reader),
        isBanned ?: throw c_2.s("isBanned", "is_banned", reader),
        isActive ?: throw c_2.s("isActive", "is_active", reader),
        lastDownloadedVideoOriginalUrl,
        bannedCount,
        unbannedCount,
        responseTimeMilliseconds,
        responseBodyBytes,
        responseCount,
        averageResponseTimeMilliseconds,
        videoResponseTimeMilliseconds,
        videoResponseBodyBytes,
        videoResponseCount,
        cacheHitResponseCount,
        cacheMissResponseCount,
        errors,
        minimumBandwidthBitsPerSecond,
        maximumBandwidthBitsPerSecond,
        minimumLatencyMilliseconds,
        averageLatencyMilliseconds,
        maximumLatencyMilliseconds,
        mask0,
        null
    )
  }

  /**
   * Writes names in the same order as options and always includes all twenty-two, passing null
   * optional values to the nullable adapters rather than skipping them.
   */
  override fun toJson(writer: nh.l_2, value_: BalancerPing.Cdn?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.c()
    writer.y("provider")
    stringAdapter.toJson(writer, value_.provider)
    writer.y("profile_name")
    stringAdapter.toJson(writer, value_.name)
    writer.y("is_banned")
    booleanAdapter.toJson(writer, value_.isBanned)
    writer.y("is_active")
    booleanAdapter.toJson(writer, value_.isActive)
    // Wire names here must match the options entries exactly, because fromJson maps any other name
    // to -1; resource, for instance, feeds lastDownloadedVideoOriginalUrl.
    writer.y("resource")
    nullableStringAdapter.toJson(writer, value_.lastDownloadedVideoOriginalUrl)
    writer.y("banned")
    nullableIntAdapter.toJson(writer, value_.bannedCount)
    writer.y("unbanned")
    nullableIntAdapter.toJson(writer, value_.unbannedCount)
    writer.y("time")
    nullableLongAdapter.toJson(writer, value_.responseTimeMilliseconds)
    writer.y("downloaded_bytes")
    nullableLongAdapter.toJson(writer, value_.responseBodyBytes)
    writer.y("downloaded_chunks")
    nullableIntAdapter.toJson(writer, value_.responseCount)
    writer.y("response_time")
    nullableDoubleAdapter.toJson(writer,
        value_.averageResponseTimeMilliseconds)
    writer.y("video_time")
    nullableLongAdapter.toJson(writer, value_.videoResponseTimeMilliseconds)
    writer.y("video_downloaded_bytes")
    nullableLongAdapter.toJson(writer, value_.videoResponseBodyBytes)
    writer.y("video_downloaded_chunks")
    nullableIntAdapter.toJson(writer, value_.videoResponseCount)
    writer.y("cache_hit_chunks")
    nullableIntAdapter.toJson(writer, value_.cacheHitResponseCount)
    writer.y("cache_miss_chunks")
    nullableIntAdapter.toJson(writer, value_.cacheMissResponseCount)
    writer.y("errors")
    nullableIntAdapter.toJson(writer, value_.errors)
    writer.y("min_bandwidth")
    nullableDoubleAdapter.toJson(writer, value_.minimumBandwidthBitsPerSecond)
    writer.y("max_bandwidth")
    nullableDoubleAdapter.toJson(writer, value_.maximumBandwidthBitsPerSecond)
    writer.y("min_ping_time")
    nullableLongAdapter.toJson(writer, value_.minimumLatencyMilliseconds)
    writer.y("avg_ping_time")
    nullableDoubleAdapter.toJson(writer, value_.averageLatencyMilliseconds)
    writer.y("max_ping_time")
    nullableLongAdapter.toJson(writer, value_.maximumLatencyMilliseconds)
    writer.o()
  }
}
