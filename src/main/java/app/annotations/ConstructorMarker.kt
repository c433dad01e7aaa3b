/*
 * Declares a marker annotation for constructors only, kept in class files but not visible to
 * reflection.
 */
package app.annotations

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CONSTRUCTOR)
annotation class ConstructorMarker
