/*
 * Declares a documented annotation carrying one string for functions and property accessors, kept
 * in class files but not visible to reflection.
 */
package app.annotations

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER,)
@MustBeDocumented
annotation class Suggestion(val suggest: String = "")
