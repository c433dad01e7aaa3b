/*
 * Named text style classes a component can assign to its text.
 */
package tv.accedo.one.core.model.components

enum class TextClass {
    HEADLINE,
    TITLE_1,
    TITLE_2,
    TITLE_3,
    TITLE,
    BODY,
    CALLOUT,
    SUBTITLE,
    FOOTNOTE,
    CAPTION_1,
    CAPTION_2
}
