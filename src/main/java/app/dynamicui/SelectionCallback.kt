package app.dynamicui

/**
 * Callback invoked with the index of the selected list entry
 */
fun interface SelectionCallback {
	/**
	 * As a fun interface, it can be passed as a lambda.
	 */
	fun onSelected(listIndex: Int)
}
