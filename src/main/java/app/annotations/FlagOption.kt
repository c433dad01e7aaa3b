/*
 * Declares a source-only meta-annotation for annotation classes, holding two booleans that default
 * to false and any number of ints.
 */
package app.annotations

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class FlagOption(val flag: Boolean = false, val open: Boolean = false, vararg val value: Int)
