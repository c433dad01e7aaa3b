/*
 * Declares a source-only meta-annotation for annotation classes, holding one boolean and any
 * number of strings.
 */
package app.annotations

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class ExperimentalOptIn(val open: Boolean = false, vararg val value: String)
