package tv.accedo.one.core.consentmanagement.models

/**
 * CCPA consent read from the four-character IAB US Privacy string: version, notice, opt-out and
 * LSPA. consent.parseCcpa builds it and consent.toCcpaString writes it back.
 */
data class CCPA(
    val version: Int,
    val notice: Option,
    val optOut: Option,
    val lspa: Option
) {
    /**
     * The character that stands for each option in the privacy string.
     */
    enum class Option(val code: String) {
        YES("Y"),
        NO("N"),
        NOT_APPLICABLE("-")
    }

    companion object {
        /**
         * Version 1 with every field NOT_APPLICABLE, i.e. "1---".
         */
        val notApplicable = CCPA(1, Option.NOT_APPLICABLE, Option.NOT_APPLICABLE, Option.NOT_APPLICABLE)
    }
}
