package app.translate

import liqp.filters.Filter

/**
 * Liquid filter "second": the second element of an array input, null when there is none.
 */
class SecondFilter : Filter("second") {
    override fun apply(value: Any?, vararg params: Any?): Any? = asArray(value).getOrNull(1)
}
