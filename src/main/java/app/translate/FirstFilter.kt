package app.translate

import liqp.filters.Filter

/**
 * Liquid filter "first": the first element of an array input, null for an empty one.
 */
class FirstFilter : Filter("first") {
    override fun apply(value: Any?, vararg params: Any?): Any? = asArray(value).getOrNull(0)
}
