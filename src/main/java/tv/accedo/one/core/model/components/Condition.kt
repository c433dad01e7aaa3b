package tv.accedo.one.core.model.components

import android.os.Parcelable
import app.extensions.AnySerializer
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A leaf holds subject, operator and value, while a chain holds nested conditions. The JSON key
 * "type" fills operator.
 */
@Parcelize
@Serializable
data class Condition(
    val subject: String? = null,
    @SerialName("type")
    val operator: Operator? = null,
    @Serializable(with = AnySerializer::class) // Using custom serializer for Any
    val value: @RawValue Any? = null,
    val conditions: List<Condition>? = null
) : Parcelable {
    /**
     * Enum representing the types of operators used in a condition.
     */
    @Serializable
    enum class Operator {
        /** Equal to **/
        EQ,
        /** Not equal to **/
        NE,
        /** Greater than **/
        GT,
        /** Greater than or equal to **/
        GTE,
        /** Less than **/
        LT,
        /** Less than or equal to **/
        LTE,
        /** Inclusion **/
        IN,
        /** Exclusion **/
        NIN,
        /** Intersection **/
        DOES_INTERSECT,
        /** Absence of intersection **/
        DOES_NOT_INTERSECT,
        /** Existence check **/
        EXISTS,
        /** Logical AND for chaining conditions **/
        AND,
        /** Logical OR for chaining conditions **/
        OR
    }

    companion object {
        val binaryOperators: List<Operator> =
            listOf(Operator.EQ, Operator.NE, Operator.GT, Operator.GTE, Operator.LT, Operator.LTE)

        val membershipOperators: List<Operator> =
            listOf(Operator.IN, Operator.NIN, Operator.DOES_INTERSECT, Operator.DOES_NOT_INTERSECT)
    }

    /**
     * A null operator is in neither list, so this and isMembership give false for it.
     */
    @IgnoredOnParcel
    val Operator?.isBinary: Boolean
        get() = this in binaryOperators

    @IgnoredOnParcel
    val Operator?.isMembership: Boolean
        get() = this in membershipOperators

    /**
     * EXISTS is the only unary operator. AND and OR fall in none of the three groups.
     */
    @IgnoredOnParcel
    val Operator?.isUnary: Boolean
        get() = this == Operator.EXISTS

    /**
     * An empty list counts as a leaf, just like null.
     */
    @IgnoredOnParcel
    val isConditionChain: Boolean
        get() = !conditions.isNullOrEmpty()
}
