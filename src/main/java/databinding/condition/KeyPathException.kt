/*
 * Signals a failed key-path lookup during condition evaluation.
 */
package databinding.condition

class KeyPathException @JvmOverloads constructor(message: String, cause: Throwable? = null) : Exception(message, cause)
