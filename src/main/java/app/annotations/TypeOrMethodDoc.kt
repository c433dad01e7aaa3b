package app.annotations

/**
 * BINARY and documented; also allowed on classes, unlike androidx.annotation.CallSuper.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.CLASS)
@MustBeDocumented
annotation class TypeOrMethodDoc
