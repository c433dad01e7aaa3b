/*
 * Defines the string constants for the mobile, tablet and TV form factors.
 */
package tv.accedo.one.core.model.components.template

object FormFactor{
    const val MOBILE = "mobile"
    const val TABLET = "tablet"
    const val TV = "tv"
}
