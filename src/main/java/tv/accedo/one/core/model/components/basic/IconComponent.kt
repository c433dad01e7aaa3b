/*
 * Describes an icon as an immutable data class in which every constructor parameter except id has
 * a default, so a caller can set only the values that differ. Most defaults come from
 * getDefaultValues(), and visibility defaults to null.
 */
package tv.accedo.one.core.model.components.basic

import java.util.HashMap

import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.ExplicitlySizeable
import tv.accedo.one.core.model.components.Margins
import tv.accedo.one.core.model.components.OneColor
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.Size
import tv.accedo.one.core.model.components.SizeEnum
import tv.accedo.one.core.model.components.getDefaultValues

/**
 * Overrides id, visibility and the three SizeEnum-keyed maps from its interfaces. As a data class,
 * equals, hashCode and copy use all ten constructor properties, including the contents of the
 * maps.
 */
data class IconComponent(
    override val id: String,
    val margins: Margins             = getDefaultValues().margins,
    val value: String                = getDefaultValues().emptyStringValue,
    val subType:IconSubType          = getDefaultValues().iconSubType,
    val size: Size                   = getDefaultValues().size,
    val color: OneColor              = getDefaultValues().transparentColor,
    override val visibility: Condition? = null,
    override val contentWidth: HashMap<SizeEnum, Int>  = getDefaultValues().contentWidth,
    override val contentHeight: HashMap<SizeEnum, Int> = getDefaultValues().contentHeight,
    override val aspectRatios: HashMap<SizeEnum, String> = getDefaultValues().aspectRatios,
): OneComponent, ExplicitlySizeable {
    /**
     * Holds the two icon variants stored in subType; when subType is omitted,
     * getDefaultValues().iconSubType supplies it.
     */
    enum class IconSubType {
        NORMAL,
        PG
    }
}
