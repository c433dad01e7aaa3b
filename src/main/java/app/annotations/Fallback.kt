package app.annotations

@Retention(AnnotationRetention.BINARY)
annotation class Fallback(
	val otherwise: Int = OPTION_TWO
) {
	companion object {
		const val OPTION_TWO = 2
		const val OPTION_THREE = 3
		const val OPTION_FOUR = 4
		const val OPTION_FIVE = 5
	}
}
