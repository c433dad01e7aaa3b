/*
 * Declares a marker annotation for functions and classes, kept in class files but not visible to
 * reflection, and listed in generated docs.
 */
package app.annotations

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS,)
@MustBeDocumented
annotation class ClassOrMethodDoc
