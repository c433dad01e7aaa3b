/*
 * Gathers the fallback values that components use when a property is not given. These values sit
 * in one immutable data class whose constructor defaults build the standard set. The class is
 * exposed as a single shared instance, reachable as a field or through a getter. Several defaults
 * are derived from earlier parameters, so overriding a base value also changes the values built
 * from it.
 */
package tv.accedo.one.core.model.components

import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.components.basic.ButtonComponent
import tv.accedo.one.core.model.components.basic.DownloadButtonComponent
import tv.accedo.one.core.model.components.basic.IconComponent
import tv.accedo.one.core.model.components.basic.ImageComponent
import tv.accedo.one.core.model.components.layout.GroupComponent
import tv.accedo.one.core.model.components.template.ItemTemplate
import tv.accedo.one.core.model.components.template.ItemTemplateRule
import tv.accedo.one.core.model.components.template.PageTemplate
import tv.accedo.one.core.model.components.template.PageTemplates

/**
 * Kotlin evaluates default arguments left to right, so a default may only refer to parameters
 * declared above it. For example, Defaults(transparentHex = x) yields transparentColor and
 * gradientEndColor built from x. gradientProperty takes whatever gradientDirection and
 * gradientEndColor resolved to. buttonIcon likewise follows emptyStringValue and relativePosition.
 * Reordering parameters can break these references. The HashMap and ArrayList fields are mutable
 * and shared by every reader of defaultValues, so writing to them changes the defaults everywhere.
 * weightSum and maxItems seed only the xs key, with maxItems at Int.MAX_VALUE as an unbounded
 * limit.
 */
data class Defaults(
    val relativePosition: RelativePosition = RelativePosition.START,
    val whiteHex: String = "#FFFFFF",
    val transparentHex: String = "#FFFFFF00",
    val transparentColor: OneColor = OneColor(transparentHex),
    val emptyStringValue: String = "",
    val itemTypeValue: String = "item",
    val size: Size = Size.MEDIUM,
    val relativeSize: RelativeSize = RelativeSize.FIT_CONTENT,
    val relativeSizes: RelativeSizes = RelativeSizes(width = RelativeSize.FIT_CONTENT, height = RelativeSize.FIT_CONTENT),
    val margins: Margins = Margins(),
    val weight: Float = 0.0f,
    val contentWidth: HashMap<SizeEnum, Int> = hashMapOf(),
    val contentHeight: HashMap<SizeEnum, Int> = hashMapOf(),
    val aspectRatios: HashMap<SizeEnum, String> = hashMapOf(),
    val action: OneAction? = null,
    val visibility: Condition? = null,
    val applyCornerRadius: Boolean = false,
    val emptyChildrenList: List<OneComponent> = ArrayList(),
    val growth: GroupComponent.Growth = GroupComponent.Growth.DOWN,
    val wrap: Boolean = false,
    val gradientDirection: GradientDirection = GradientDirection.UP,
    val gradientEndColor: OneColor = OneColor(transparentHex),
    val gradientProperty: GradientProperty = GradientProperty(gradientDirection, gradientEndColor),
    val textClass: TextClass = TextClass.BODY,
    val whiteColor: OneColor = OneColor(whiteHex),
    val design: ButtonComponent.Design = ButtonComponent.Design.PRIMARY,
    val buttonIcon: ButtonComponent.ButtonIcon = ButtonComponent.ButtonIcon(emptyStringValue, relativePosition),
    val style: DownloadButtonComponent.Style = DownloadButtonComponent.Style.ICON_AND_TEXT,
    val contentMode: ImageComponent.ContentMode = ImageComponent.ContentMode.SCALE_ASPECT_FILL,
    val imageGradients: List<ImageGradient> = emptyList(),
    val iconSubType: IconComponent.IconSubType = IconComponent.IconSubType.NORMAL,
    val weightSum: HashMap<SizeEnum, Float> = hashMapOf(SizeEnum.xs to 0f),
    val gutter: Gutter = Gutter.NONE,
    val maxItems: HashMap<SizeEnum, Int> = hashMapOf(SizeEnum.xs to Int.MAX_VALUE),
    @Deprecated("The autoplay property will be replaced to the autoSlide property.")
    val autoplay: Boolean = false,
    val autoSlide: AutoSlide = AutoSlide(interval = 5000),
    val repeated: Boolean = false,
    val centerMode: Boolean = false,
    val loadMore: Boolean = false,
    val unimplementedComponent: OneComponent = UnimplementedComponent(id = emptyStringValue),
    val scrollDirection: PageTemplate.ScrollDirection = PageTemplate.ScrollDirection.VERTICAL,
    val pageTemplates: PageTemplates = PageTemplates(template = emptyMap()),
    val itemTemplate: ItemTemplate = ItemTemplate(
        id = emptyStringValue,
        component = UnimplementedComponent(emptyStringValue),
        aspectRatios = HashMap()
    ),
    val itemTemplateRules: List<ItemTemplateRule> = emptyList(),
    val paginationIndicator: Boolean = false
)

/** The one set of defaults that the components fall back on. */
@JvmField
val defaultValues = Defaults()

/**
 * Returns the same defaultValues instance on every call rather than constructing a new Defaults,
 * so callers share one set of maps and lists.
 */
fun getDefaultValues(): Defaults = defaultValues
