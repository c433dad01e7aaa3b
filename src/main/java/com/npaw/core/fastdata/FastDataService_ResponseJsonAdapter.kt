/*
 * Converts FastDataService.Response to and from JSON, storing its single config under the key "q"
 * and delegating that value to Moshi's FastDataConfig adapter. Reading skips unknown keys and
 * fails when "q" is absent or null.
 */
package com.npaw.core.fastdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import nh.l_2
import ph.c_2

internal class FastDataService_ResponseJsonAdapter(moshi: Moshi) :
	JsonAdapter<FastDataService.Response>() {
	/**
	 * Only "q" is recognised, so match index 0 means config and -1 means any other key.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("q")

	private val fastDataConfigAdapter: JsonAdapter<FastDataConfig> =
		moshi.adapter(FastDataConfig::class.java, emptySet(), "config")

	override fun fromJson(reader: JsonReader): FastDataService.Response {
		reader.b()

		var config: FastDataConfig? = null

		while (reader.hasNext()) {
			when (reader.b0(options)) {
				0 -> {
					// A JSON null under "q" throws instead of leaving config unset.
					config = fastDataConfigAdapter.fromJson(reader) ?: throw c_2.B("config", "q", reader)
				}
				-1 -> {
					// Unknown name, skip.
					reader.y0()
					reader.A0()
				}
			}
		}
		reader.d()
		// If "q" never appeared, config is still null here and this throws.
		return FastDataService.Response(
			config = config ?: throw c_2.s("config", "q", reader)
		)
	}

	override fun toJson(writer: l_2, value_: FastDataService.Response?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.c()
		writer.y("q")
		fastDataConfigAdapter.toJson(writer, value_.config)
		writer.o()
	}

	override fun toString(): String = buildString(46) {
		append("GeneratedJsonAdapter(").append("FastDataService.Response").append(')')
	}
}
