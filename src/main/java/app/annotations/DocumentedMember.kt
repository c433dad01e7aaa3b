/*
 * Declares a documented, source-only marker that is dropped at compile time and allowed on
 * functions, property accessors, parameters and fields.
 */
package app.annotations

@Retention(AnnotationRetention.SOURCE)
@Target(
	AnnotationTarget.FUNCTION,
	AnnotationTarget.PROPERTY_GETTER,
	AnnotationTarget.PROPERTY_SETTER,
	AnnotationTarget.VALUE_PARAMETER,
	AnnotationTarget.FIELD,
)
@MustBeDocumented
annotation class DocumentedMember
