/*
 * A BindingDictionary subtype that declares no members of its own.
 */
package databinding.condition

interface ScopedBindingDictionary : BindingDictionary
