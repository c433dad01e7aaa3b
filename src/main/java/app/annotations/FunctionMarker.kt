/*
 * Declares a documented marker for functions only, kept in class files but not visible to
 * reflection.
 */
package app.annotations

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
@MustBeDocumented
annotation class FunctionMarker
