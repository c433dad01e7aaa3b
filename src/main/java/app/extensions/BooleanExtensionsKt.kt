/*
 * Maps any non-zero Int to true, and Boolean to 1/0 or "1"/"0".
 */
package app.extensions

fun Int.intToBoolean() = this != 0

fun Boolean.booleanToInt() = if (this) 1 else 0

fun Boolean.booleanToString() = booleanToInt().toString()
