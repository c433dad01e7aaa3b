/*
 * Reads and writes FastDataConfig as JSON under the keys h, c, pt, bt and st, handing each value
 * to an adapter obtained from the supplied Moshi instance. While reading, a bit mask records which
 * fields appeared. When all five are present the constructor is called directly; otherwise the
 * synthetic defaults constructor is called reflectively, so absent fields take their declared
 * defaults. That constructor is looked up once and cached in a volatile field shared by all calls.
 */
package com.npaw.core.fastdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FastDataConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FastDataConfig>() {
  /**
   * The order of names sets the indices selectName returns below: 0 is h and 4 is st; a name not
   * in the list gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("h", "c", "pt", "bt", "st")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "host")

  /**
   * The token goes through a nullable adapter, so a JSON null is kept as null, whereas a null
   * host, pt, bt or st throws.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "pingTime")

  /**
   * Volatile, so a constructor cached by one thread is visible to others; if two threads race, the
   * lookup simply runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<FastDataConfig>? = null

  public override fun fromJson(reader: JsonReader): FastDataConfig {
    var host: String? = null
    var token: String? = null
    var pingTime: Int? = 0
    var beatTime: Int? = 0
    var sessionTime: Int? = 0
    // Every bit starts set and is cleared when its field is read: bit 0 host, 1 token, 2 pingTime,
    // 3 beatTime, 4 sessionTime.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          host = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("host", "h", reader)
          mask = mask and 1.inv()
        }
        1 -> {
          token = nullableStringAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          pingTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pingTime", "pt",
              reader)
          mask = mask and 4.inv()
        }
        3 -> {
          beatTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beatTime", "bt",
              reader)
          mask = mask and 8.inv()
        }
        4 -> {
          sessionTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionTime",
              "st", reader)
          mask = mask and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with its low five bits cleared, so it matches only when all five fields
    // were read; JSON with only h and pt leaves mask at 0xfffffffa and takes the reflective path.
    if (mask == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FastDataConfig(
          host = host as String,
          token = token,
          pingTime = pingTime as Int,
          beatTime = beatTime as Int,
          sessionTime = sessionTime as Int
      )
    }
    // Reflectively invoke the synthetic defaults constructor (includes all parameters)
    val localConstructor = this.constructorRef
        ?: FastDataConfig::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
    // Bits still set in mask tell the defaults constructor which arguments to replace, so the
    // placeholder nulls and zeros for absent fields are ignored; the trailing null fills the
    // marker parameter.
    return localConstructor.newInstance(host, token, pingTime, beatTime, sessionTime, mask, null)
  }

  /**
   * Always writes all five keys, writing c as JSON null when the token is null.
   */
  public override fun toJson(writer: JsonWriter, value_: FastDataConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("h")
    stringAdapter.toJson(writer, value_.host)
    writer.name("c")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("pt")
    intAdapter.toJson(writer, value_.pingTime)
    writer.name("bt")
    intAdapter.toJson(writer, value_.beatTime)
    writer.name("st")
    intAdapter.toJson(writer, value_.sessionTime)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("FastDataConfig").append(')') }
}
