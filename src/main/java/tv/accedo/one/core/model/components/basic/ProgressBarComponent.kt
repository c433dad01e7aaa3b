/*
 * Holds a progress bar's settings as immutable OneComponent data, and only id and visibility lack
 * defaults.
 */
package tv.accedo.one.core.model.components.basic

import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.Margins
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.defaultValues

public data class ProgressBarComponent(
    override val id: String,
    val value: String = defaultValues.emptyStringValue,
    val height: Size = Size.MEDIUM,
    val margins: Margins = defaultValues.margins,
    override val visibility: Condition?
) : OneComponent {
    /**
     * These are height presets, and each carries an integer value that grows from SMALL to LARGE.
     */
    public enum class Size(public val value: Int) {
        SMALL(3),
        MEDIUM(5),
        LARGE(10)
    }
}
