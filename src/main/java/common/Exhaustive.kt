package common

/**
 * Returns the receiver unchanged; used after a `when` (or any expression) to make it an
 * expression, so the compiler checks that a `when` covers every case.
 */
val <T> T.exhaustive: T
    get() = this
