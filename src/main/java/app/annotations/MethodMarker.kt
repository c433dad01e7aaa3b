/*
 * Declares a marker for functions and property accessors, kept in class files but not visible to
 * reflection.
 */
package app.annotations

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER,)
annotation class MethodMarker
