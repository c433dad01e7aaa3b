/*
 * Describes an image as an immutable data class that joins sizing and positioning data with the
 * image value, content mode, gradients and corner-radius flag. Every parameter except id has a
 * default, and all of them except visibility come from getDefaultValues(). Its margins, weight and
 * relativeSizes are interface overrides, which IconComponent does not have.
 */
package tv.accedo.one.core.model.components.basic

import java.util.HashMap

import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.ExplicitlySizeable
import tv.accedo.one.core.model.components.ImageGradient
import tv.accedo.one.core.model.components.Margins
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.Positionable
import tv.accedo.one.core.model.components.RelativeSizes
import tv.accedo.one.core.model.components.SizeEnum
import tv.accedo.one.core.model.components.getDefaultValues

/**
 * Implements three interfaces, and each omitted argument calls getDefaultValues() again at
 * construction. Equality and copy cover all twelve properties, so two images whose gradients lists
 * differ are unequal.
 */
data class ImageComponent(
    override val id: String,
    override val relativeSizes: RelativeSizes = getDefaultValues().relativeSizes,
    override val margins: Margins = getDefaultValues().margins,
    override val weight: Float = getDefaultValues().weight,
    override val aspectRatios: HashMap<SizeEnum, String> = getDefaultValues().aspectRatios,
    override val contentWidth: HashMap<SizeEnum, Int> = getDefaultValues().contentWidth,
    override val contentHeight: HashMap<SizeEnum, Int> = getDefaultValues().contentHeight,
    val value: String = getDefaultValues().emptyStringValue,
    val contentMode: ContentMode = getDefaultValues().contentMode,
    val gradients: List<ImageGradient> = getDefaultValues().imageGradients,
    override val visibility: Condition? = null,
    val applyCornerRadius: Boolean = getDefaultValues().applyCornerRadius
) : OneComponent, ExplicitlySizeable, Positionable {
    /**
     * Holds the two scaling modes stored in contentMode; when contentMode is omitted,
     * getDefaultValues().contentMode supplies it.
     */
    enum class ContentMode {
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_FIT
    }
}
