/*
 * Holds serializable schedule settings: an enabled flag, a key, and nested display properties for
 * the tab bar, date selector, channel rows and program entries. Each field has a default, so input
 * that omits a field still decodes.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class Schedule(
	val enabled: Boolean = false,
	val key: String = "",
	val properties: Properties = Properties()
) {

	/**
	 * Values mix Liquid-style templates such as "{{item.title}}", dotted paths such as
	 * "item.images.thumbnail.landscape", and date patterns. The deprecated formats keep their old
	 * defaults, while their Liquid replacements default to empty strings.
	 */
	@Serializable
	data class Properties(
		val tabBarDays: Int = 7,
		@Deprecated("Use tabBarDateFormatLiquid instead. However, kept for backwards compatibility reasons.")
		val tabBarDateFormat: String = "E d",
		val tabBarDateFormatLiquid: String = "",
		val dateSelectorFormat: String = "ddd, MMM D",
		val dateSelectorDateInterval: DateSelectorDateInterval = DateSelectorDateInterval(),
		val channelCornerRadius: Int = 3,
		val channelTitle: String = "{{item.title}}",
		val channelImage: String = "item.images.thumbnail.landscape",
		val channelsRepeat: Boolean = true,
		@Deprecated("Use scheduleTimeFormatLiquid instead. However, kept for backwards compatibility reasons.")
		val scheduleTimeFormat: String = "hh:mm aa",
		val scheduleTimeFormatLiquid: String = "",
		val scheduleDurationFormat: String = "H'h' m'm'",
		val scheduleDateFormat: String = "E, MMM d",
		val scheduleTodayDateFormat: String = "'Today', MMM d",
		val scheduleImage: String = "item.images.thumbnail.landscape",
		val scheduleTitle: String = "{{item.title}}",
		val scheduleSubTitle: String = "{{item.video.parentalRatings[0].advisoryCodes | join: ' + '}}",
		val scheduleDescription: String = "{{item.description}}"
	) {
		/**
		 * Past and future are day counts, defaulting to 0 and 6.
		 */
		@Serializable
		data class DateSelectorDateInterval(
			val past: Int = 0,
			val future: Int = 6
		)
	}

	companion object {
		const val KEY_PROGRAM_LIST = "programList"
	}
}
