/*
 * Decides whether a Condition holds for the data in a BindingContext, returning a Boolean.
 * evaluate dispatches on the operator kind: chains recurse through evaluateChain, unary checks
 * only test whether the subject key path resolves, binary operators compare one resolved value,
 * and membership operators look up whole collections. Subjects and values are key paths split on
 * dots and looked up in the context dictionary, and strings starting with "{{" are first passed
 * through context.resolve. Comparisons coerce the value to the subject's runtime type before
 * comparing. Unusable input ends in ConditionException, which evaluateSafely turns into a
 * caller-chosen default.
 */
package databinding.condition

import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.components.Condition

import app.extensions.getValueByKeyPath

object ConditionEvaluator {

    /**
     * Branches are tried in order and the first match wins. An operator without its required
     * subject or value falls through to the final else and throws ConditionException, as does a
     * null operator on a non-chain condition.
     */
    fun evaluate(condition: Condition, context: BindingContext): Boolean = with(condition) {
        when {
            condition.isConditionChain -> return evaluateChain(conditionChain = condition, context = context)
            (condition.operator != null && condition.operator.isUnary && condition.subject != null) -> {
                // The unary result compares resolvability with the expected value. A resolving
                // subject with a null value gives isEqual(true, true), which is true. A value of
                // the string "false" is coerced to false, so the condition then holds only when
                // the subject does not resolve.
                return isEqual(subject = canResolveSubject(condition.subject, context), value = condition.value ?: true)
            }
            (condition.operator != null && condition.operator.isBinary && condition.value != null && condition.subject != null) -> {
                val value: Any = condition.value
                val subject: String = condition.subject
                // Only Int, Double, Boolean and String values are accepted; maps, lists and other
                // types fail here before any lookup.
                if (!isSupportedValue(value)) {
                    throw ConditionException("Unsupported value '$value' for binary condition.")
                }

                // A subject that cannot be looked up is fatal for ordered operators but becomes an
                // empty string for EQ and NE. With an Int value 5, the value is then coerced to
                // "5", so EQ yields false and NE yields true.
                val subjectValue: Any = try {
                    var keyPath = if (subject.startsWith("{{")) {
                        context.resolve(subject)
                    } else {
                        subject
                    }
                    getValueByKeyPath(context.dictionary, keyPath.split("."))
                        ?: throw KeyPathException("KeyPath lookup for path '$subject' has failed.")
                } catch (exception: KeyPathException) {
                    // If it fails for the subject, we handle it by checking the operator
                    if (condition.operator == Condition.Operator.EQ || condition.operator == Condition.Operator.NE) {
                        // In an equality case, the subject falls back to an empty string
                        ""
                    } else {
                        throw ConditionException("Couldn't resolve subject for Operator '${condition.operator}', with subject '$subject' and value '$value'.", exception)
                    }
                }

                // String values are resolved against the context, other values are used as they are
                val valueValue: Any = if (value is String) {
                    context.resolve(value)
                } else {
                    value
                }

                // Only the operators listed here reach a comparison; any other binary operator
                // throws, after the subject and value have already been resolved.
                return when {
                    (condition.operator == Condition.Operator.GT || condition.operator == Condition.Operator.LT || condition.operator == Condition.Operator.GTE || condition.operator == Condition.Operator.LTE) -> {
                        compareOrdered(subject = subjectValue, value = valueValue, operator = condition.operator!!)
                    }
                    condition.operator == Condition.Operator.EQ -> {
                        isEqual(subject = subjectValue, value = valueValue)
                    }
                    condition.operator == Condition.Operator.NE -> {
                        !isEqual(subject = subjectValue, value = valueValue)
                    }
                    else -> {
                        throw ConditionException("Unsupported Operator '${condition.operator}', with subject '$subject' and value '$value'.")
                    }
                }
            }

            ((condition.operator != null && condition.operator.isMembership) && condition.value != null && condition.subject != null) -> {
                // Only KeyPathException is wrapped here; a ConditionException thrown by
                // isInCollection or doesIntersect passes out unchanged.
                try {
                    return when (condition.operator) {
                        Condition.Operator.IN, Condition.Operator.NIN -> {
                            // The IN subject is always passed through context.resolve and used as
                            // a String, while the value names a key path to the collection.
                            val subject: String = context.resolve(condition.subject)
                            val value: String = (condition.value as String).let {
                                if (it.startsWith("{{")) {
                                    context.resolve(it)
                                } else {
                                    it
                                }
                            }

                            val collection = getValueByKeyPath(context.dictionary, value.split("."))
                                ?: throw KeyPathException("KeyPath lookup for path '${condition.value}' has failed.")

                            // Because the subject is a String, each supported item is coerced to
                            // its string form, so subject "5" matches an Int item 5 or a map key
                            // "5".
                            val isInCollection = isInCollection(subject = subject, value = collection)


                            return if (condition.operator == Condition.Operator.IN) {
                                isInCollection
                            } else {
                                !isInCollection
                            }
                        }
                        Condition.Operator.DOES_INTERSECT, Condition.Operator.DOES_NOT_INTERSECT -> {
                            val subject: String = condition.subject.let {
                                if (it.startsWith("{{")) {
                                    context.resolve(it)
                                } else {
                                    it
                                }
                            }

                            // Both sides of an intersection are key paths to collections or maps,
                            // and each lookup failure becomes a ConditionException through the
                            // catch below.
                            val subjectCollection = getValueByKeyPath(context.dictionary, subject.split("."))
                                ?: throw KeyPathException("KeyPath lookup for path '${condition.subject}' has failed.")

                            val value: String = (condition.value as String).let {
                                if (it.startsWith("{{")) {
                                    context.resolve(it)
                                } else {
                                    it
                                }
                            }

                            val valueCollection = getValueByKeyPath(context.dictionary, value.split("."))
                                ?: throw KeyPathException("KeyPath lookup for path '${condition.value}' has failed.")

                            val doesIntersect = doesIntersect(
                                subject = subjectCollection,
                                value = valueCollection
                            )

                            return if (condition.operator == Condition.Operator.DOES_INTERSECT) {
                                doesIntersect
                            } else {
                                !doesIntersect
                            }
                        }
                        else -> {
                            throw ConditionException("Unsupported Operator '${condition.operator}', with subject '${condition.subject}' and value '${condition.value}'.")
                        }
                    }
                } catch (exception: KeyPathException) {
                    throw ConditionException("Couldn't resolve value for Operator '${condition.operator}', with subject '${condition.subject}' and value '${condition.value}'.", exception)
                }

            }
            else -> {
                throw ConditionException("Unsupported Operator '${condition.operator}'.")
            }
        }
    }

    class ConditionException(message: String, cause: Exception? = null) : Exception(message, cause)

    /**
     * Only ConditionException is mapped to defaultValue; other exceptions still propagate.
     */
    fun evaluateSafely(condition: Condition, context: BindingContext, defaultValue : Boolean): Boolean {
        return try {
            evaluate(condition, context)
        } catch (e: ConditionException) { defaultValue }
    }

    /**
     * AND stops at the first false child and OR at the first true one, so later children are not
     * evaluated; for [false, true] under OR both children run and the result is true. Falling
     * through the loop returns true for AND and false for OR or any other operator. A null or
     * empty list is false for every operator.
     */
    fun evaluateChain(conditionChain: Condition, context: BindingContext): Boolean {
        val conditions = conditionChain.conditions
        if (conditions.isNullOrEmpty()) return false
        for (condition in conditions) {
            if (conditionChain.operator == Condition.Operator.AND && !evaluate(condition, context)) {
                return false
            }
            if (conditionChain.operator == Condition.Operator.OR && evaluate(condition, context)) {
                return true
            }
        }
        return conditionChain.operator == Condition.Operator.AND
    }

    @Throws(ConditionException::class)
    fun isEqual(subject: Any, value: Any): Boolean {
        val coercedValue = coerceToType(subjectValue = subject, comparingValue = value)
        if (!isSameType(subject = subject, value = coercedValue)) {
            throw ConditionException("subject and value types are different")
        }

        return when (subject) {
            is Int -> subject == coercedValue as Int
            is Double -> subject == coercedValue as Double
            is String -> subject == coercedValue
            is Boolean -> subject == coercedValue
            else -> false
        }
    }

    @Throws(ConditionException::class)
    fun isInCollection(subject: Any, value: Any?): Boolean {
        // Maps contribute their keys. Null and unsupported items are skipped, and the first equal
        // item returns true, so an empty collection gives false.
        val collection: Collection<*> = when (value) {
            is Collection<*> -> value
            is Map<*, *> -> value.keys
            else -> throw ConditionException("IN / NIN operation couldn't completed. Subject is not Map or Array")
        }

        for (item in collection) {
            if (item != null && isSupportedValue(item) && isEqual(subject = subject, value = item)) {
                return true
            }
        }
        return false
    }

    fun isSameType(subject: Any, value: Any): Boolean {
        // Compares exact runtime classes, so Int and Double never count as the same type.
        return subject::class.java == value::class.java
    }

    @Throws(ConditionException::class)
    fun doesIntersect(subject: Any, value: Any): Boolean {
        val subjectCollection: Collection<*> = when (subject) {
            is Collection<*> -> subject
            is Map<*, *> -> subject.keys
            else -> throw ConditionException("DOES_INTERSECT / DOES_NOT_INTERSECT operation couldn't be completed. Subject is not a Map or Array")
        }

        val subjectSet : Set<Any?> = subjectCollection.toSet()

        val valueCollection: Collection<*> = when (value) {
            is Collection<*> -> value
            is Map<*, *> -> value.keys
            else -> throw ConditionException("DOES_INTERSECT / DOES_NOT_INTERSECT operation couldn't be completed. Value is not a Map or Array")
        }

        val valueSet : Set<Any?> = valueCollection.toSet()

        // Two empty sides count as intersecting, but one empty side against a non-empty one gives
        // false.
        if (subjectSet.isEmpty() && valueSet.isEmpty()) {
            return true
        }

        // Set equality is used without coercion, so Int 1 and String "1" do not intersect.
        return subjectSet.intersect(valueSet).isNotEmpty()
    }

    @Throws(ConditionException::class)
    fun compareOrdered(subject: Any, value: Any, operator: Condition.Operator): Boolean {
        // Booleans are rejected after coercion. Example: Int 5 with value "7" and LT coerces the
        // value to 7 and returns true.
        val coercedValue = coerceToType(subjectValue = subject, comparingValue = value)
        if (!(isOrderable(value = coercedValue)) || !(isSameType(subject = subject, value = coercedValue))) {
            throw ConditionException("subject and value types are different, or orderable value type is not allowed (it's a boolean)")
        }

        return when (subject) {
            is Int -> {
                val num1 = subject
                val num2 = coercedValue as? Int
                // The else arm stands for GTE, the remaining ordered operator that evaluate passes
                // in.
                when (operator) {
                    Condition.Operator.GT -> num1 > num2!!
                    Condition.Operator.LT -> num1 < num2!!
                    Condition.Operator.LTE -> num1 <= num2!!
                    else -> num1 >= num2!!
                }
            }
            is Double -> {
                val num1 = subject
                val num2 = coercedValue as? Double
                when (operator) {
                    Condition.Operator.GT -> num1 > num2!!
                    Condition.Operator.LT -> num1 < num2!!
                    Condition.Operator.LTE -> num1 <= num2!!
                    else -> num1 >= num2!!
                }
            }
            is String -> {
                val str1 = subject
                val str2 = coercedValue as? String
                // Strings compare lexicographically by character, so "10" is less than "9".
                val result = str1.compareTo(str2!!)
                when (operator) {
                    Condition.Operator.GT -> result > 0
                    Condition.Operator.LT -> result < 0
                    Condition.Operator.LTE -> result <= 0
                    else -> result >= 0
                }
            }
            else -> false
        }
    }


    @Throws(ConditionException::class)
    fun coerceToType(subjectValue  : Any, comparingValue  : Any): Any  {
        // Non-matching values are converted through their string form, so "3" becomes Int 3.
        // Double 3.0 against an Int subject fails on "3.0" and throws, and a Boolean subject turns
        // only a case-insensitive "true" into true. Subjects of other types get the value back
        // unchanged.
        return if (isSameType(subject = subjectValue, value = comparingValue)) {
            comparingValue
        } else {
            try {
                when (subjectValue ) {
                    is Int -> comparingValue.toString().toInt()
                    is Double -> comparingValue.toString().toDouble()
                    is String -> comparingValue.toString()
                    is Boolean -> comparingValue.toString().toBoolean()
                    else -> comparingValue
                }
            } catch (e: NumberFormatException) {
                throw ConditionException("subject and value types are different and to convert the value to type of the subject has failed", e)
            }
        }
    }

    fun isSupportedValue(value: Any?): Boolean {
        return value is Int || value is Double || value is Boolean || value is String
    }

    /**
     * Booleans are supported for equality but not for ordering.
     */
    fun isOrderable(value: Any?): Boolean {
        return value is Int || value is Double || value is String
    }

    /**
     * Reports whether the subject key path, after optional context resolution, yields a non-null
     * value; any exception during resolution or lookup counts as not resolvable.
     */
    fun canResolveSubject(subject: String, context: BindingContext): Boolean {
        try {
            val subjectValue: Any = let {
                val keyPath = if (subject.startsWith("{{")) {
                    context.resolve(subject)
                } else {
                    subject
                }
                getValueByKeyPath(context.dictionary, keyPath.split("."))
                    ?: throw KeyPathException("KeyPath lookup for path '$subject' has failed.")
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }
}
