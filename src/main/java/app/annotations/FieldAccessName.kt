/*
 * Declares an annotation carrying one string for fields, functions and property accessors, kept in
 * class files but not visible to reflection.
 */
package app.annotations

@Retention(AnnotationRetention.BINARY)
@Target(
	AnnotationTarget.FIELD,
	AnnotationTarget.FUNCTION,
	AnnotationTarget.PROPERTY_GETTER,
	AnnotationTarget.PROPERTY_SETTER,
)
annotation class FieldAccessName(val value: String)
