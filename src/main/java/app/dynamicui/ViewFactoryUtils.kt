package app.dynamicui

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.graphics.drawable.toBitmap
import app.di.repository.ComponentViewFactory
import com.bloomberg.btva.R
import app.extensions.dpToPx
import app.extensions.getDrawable
import app.extensions.getDrawableByName
import app.extensions.getTheme
import app.extensions.isTelevision
import logging.Logger
import app.ui.style.findNonPageParent
import app.ui.style.findPageContainer
import com.google.android.flexbox.FlexboxLayout
import component.parser.ItemTemplateRuleProperties
import component.parser.parseEnum
import databinding.condition.BindingDictionary
import databinding.condition.BindingDictionaryFactory
import databinding.condition.ConditionEvaluator
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.components.CornerRadius
import tv.accedo.one.core.model.components.Gutter
import tv.accedo.one.core.model.components.Margins
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.RelativePosition
import tv.accedo.one.core.model.components.RelativeSize
import tv.accedo.one.core.model.components.RelativeSizes
import tv.accedo.one.core.model.components.SizeEnum
import tv.accedo.one.core.model.components.closestValue
import tv.accedo.one.core.model.components.basic.ImageComponent
import tv.accedo.one.core.model.components.data.GridComponent
import tv.accedo.one.core.model.components.template.ContainerTemplate
import tv.accedo.one.core.model.components.template.ItemTemplateRule

/**
 * Helpers for building views and layout parameters from component models.
 */
/** The key of the corner radius property in page, container and item template properties. */
private fun ItemTemplateRuleProperties.cornerRadiusKey() = "cornerRadius"

object ViewFactoryUtils {

    /**
     * Renders a Drawable into a Bitmap of the given size and wraps the scaled result in a new Drawable.
     *
     * @param drawable The Drawable to convert.
     * @param width The width of the resulting image.
     * @param height The height of the resulting image.
     * @return A BitmapDrawable with the scaled image.
     */
    fun scaleDrawable(context: Context, drawable: Drawable, width: Int, height: Int): Drawable {
        // toBitmap already renders at width x height. The scaled copy below uses filtering at the
        // same size.
        val resizedBitmap = drawable.toBitmap(width, height)
        return BitmapDrawable(context.resources, Bitmap.createScaledBitmap(resizedBitmap, width, height, true))
    }

    // Returns the closest given value from the map depending on the width of the screen in dp.
    // xs is below 320.
    // sm is defined between 320 and 375.
    // md is defined between 375 and 414.
    // lg is defined between 414 and 768.
    // xl is defined between 768 and 1024.
    // xxl is 1024 and above; also all screens on television.
    // Falls back to the given default when no value is found.
    fun getClosestInt(context: Context, sizeMap: HashMap<SizeEnum, Int>, default: Int): Int {
        return sizeMap.closestValue(context.getScreenSizeClass()) ?: default
    }

    // Returns the closest given value from the map depending on the width of the screen in dp.
    // xs is below 320.
    // sm is defined between 320 and 375.
    // md is defined between 375 and 414.
    // lg is defined between 414 and 768.
    // xl is defined between 768 and 1024.
    // xxl is 1024 and above; also all screens on television.
    // Falls back to the given default when no value is found.
    fun getClosestFloat(context: Context, sizeMap: HashMap<SizeEnum, Float>, default: Float = 1f): Float {
        return sizeMap.closestValue(context.getScreenSizeClass()) ?: default
    }

    /**
     * Falls back to "16:9" when no size class has an entry.
     */
    fun getClosestAspectRatio(context: Context, sizeMap: HashMap<SizeEnum, String>): String {
        return sizeMap.closestValue(context.getScreenSizeClass()) ?: "16:9"
    }

    // Converts the gutter size to pixels, with larger steps on television.
    fun Gutter.toGutterPixels(context: Context): Int {
        // Values are in dp before conversion: MEDIUM is 20 dp on television and 8 dp elsewhere.
        return when {
            context.isTelevision() -> when (this) {
                Gutter.NONE -> 0
                Gutter.SMALL -> 10
                Gutter.MEDIUM -> 20
                Gutter.LARGE -> 30
            }

            else -> when (this) {
                Gutter.NONE -> 0
                Gutter.SMALL -> 4
                Gutter.MEDIUM -> 8
                Gutter.LARGE -> 16
            }
        }.let { context.dpToPx(it) }
    }

    fun toScaleType(contentMode: ImageComponent.ContentMode): ImageView.ScaleType {
        return when (contentMode) {
            ImageComponent.ContentMode.SCALE_ASPECT_FILL -> ImageView.ScaleType.CENTER_CROP
            ImageComponent.ContentMode.SCALE_ASPECT_FIT -> ImageView.ScaleType.CENTER_INSIDE
        }
    }

    fun Context.getScreenSizeClass(): SizeEnum {
        if (isTelevision()) return SizeEnum.xxl
        // This reads the system display metrics, not the context's resources. For example, 1080 px
        // at density 2.625 is 411.4 dp, which truncates to 411 and gives md.
        val displayMetrics = Resources.getSystem().displayMetrics
        val screenWidthInDp = (displayMetrics.widthPixels / displayMetrics.density).toInt()
        return if (screenWidthInDp < 1024) {
            when (screenWidthInDp) {
                in 768..<1024 -> SizeEnum.xl
                in 414..<768 -> SizeEnum.lg
                in 375..<414 -> SizeEnum.md
                in 320..<375 -> SizeEnum.sm
                else -> SizeEnum.xs
            }
        } else {
            SizeEnum.xxl
        }
    }

    /**
     * Resolves a size in pixels: from the closest desired size if one is set,
     * else from the helper size and the aspect ratio, else from the relative size.
     */
    fun resolveSizePixels(
        context: Context,
        relativeSize: RelativeSize,
        desiredSize: HashMap<SizeEnum, Int>,
        helperSize: HashMap<SizeEnum, Int>,
        aspectRatios: HashMap<SizeEnum, String>
    ): Int {
        // The else branch returns a LayoutParams constant directly and bypasses the dp-to-px
        // conversion below.
        val widthDp = when {
            desiredSize.isNotEmpty() -> {
                getClosestInt(context, desiredSize, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            // The helper map holds the other side. It is scaled by ratioH / ratioW: a helper of
            // 160 with "16:9" gives 90.
            desiredSize.isEmpty() && helperSize.isNotEmpty() && aspectRatios.isNotEmpty() -> {
                computeHeightFromAspect(
                    context = context,
                    width = helperSize,
                    aspectRatios = aspectRatios
                )
            }

            else -> return toLayoutSize(relativeSize)
        }

        return context.dpToPx(widthDp)
    }

    /**
     * Calculates the span of the first matching item template, limited by the grid's weight sum.
     *
     * Returns 1 if [itemTemplates] is empty or if no template matches.
     *
     * @param context The Android context for screen size and resources
     * @param itemTemplates List of item template rules to match (can be empty)
     * @param weightSum The grid's weight sum per screen size
     * @return The span, minimum 1
     */
    fun calculateSpanCount(
        context: Context,
        itemTemplates: List<ItemTemplateRule>,
        weightSum: HashMap<SizeEnum, Float>
    ): Int {
        // An empty list returns 1 without evaluating any condition.
        if (itemTemplates.isEmpty()) return 1

        // Evaluate the rules against a viewContext for the first item
        val dataItemDict = ThemeBindings.plusElement(createViewContext(0))

        // Rules are evaluated against theme bindings plus a viewContext for index 0 only, so
        // conditions that depend on the item index resolve as for the first item.
        val firstMatchingRule = itemTemplates.findFirstMatchingRule(dataItemDict)
        if (firstMatchingRule != null) {
            // toInt truncates, so a weight sum of 2.5 becomes 2. coerceAtLeast(1) lifts zero or
            // negative sums to 1. getClosestFloat defaults to 1f when there is no entry.
            val gridWeightSum = getClosestFloat(context, weightSum).toInt().coerceAtLeast(1)
            val weight = getClosestFloat(context, firstMatchingRule.templateWeights).toInt().coerceAtLeast(1)
            // The span never exceeds the grid's sum: weight 3 with a sum of 2 gives 2.
            return weight.coerceAtMost(gridWeightSum)
        }

        return 1
    }

    /** Returns the index of the first rule whose condition matches, or -1. A rule without condition matches. */
    fun List<ItemTemplateRule>.findFirstMatchingRuleIndex(
        bindingContext: BindingContext
    ): Int {
        // The returns inside the lambda leave the whole function. A rule whose evaluation throws
        // is logged and skipped, and later rules are still tried.
        forEachIndexed { ruleIndex, rule ->
            try {
                // A false condition makes let yield Unit, which is non-null, so the elvis is
                // skipped and the loop moves on; only a missing condition reaches the elvis and
                // matches.
                rule.condition?.let { condition ->
                    if (ConditionEvaluator.evaluate(condition, bindingContext)) {
                        return ruleIndex
                    }
                } ?: return ruleIndex
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
        return -1
    }

    /**
     * Replaces a component view with the empty feed template inline.
     *
     * The empty component view is added as a sibling after the page container,
     * and the receiver container is hidden in any case.
     *
     * @param emptyFeedTemplate The template to use for empty feeds
     * @param viewFactory The ComponentViewFactory to create the view
     * @param actionListener Action listener for user interactions
     */
    suspend fun ViewGroup.replaceWithEmptyView(
        component: OneComponent,
        bindingContext: BindingContext,
        feedContext: BindingContext,
        emptyFeedTemplate: ContainerTemplate?,
        viewFactory: ComponentViewFactory,
        actionListener: ComponentViewFactory.ActionListener,
        pageProperties: Map<String, Any>,
        containerProperties: Map<String, Any>,
        itemTemplateProperties: Map<String, Any>
        ) {
        // IllegalArgumentException marks a missing template, page container or parent and is
        // swallowed. Any other exception propagates, but finally still hides the containers first.
        try {
            // Step 1: Validate we have an empty template
            if (emptyFeedTemplate == null) {
                throw IllegalArgumentException()
            }

            // Step 2: Find the page-level container (the flow container for this page)
            val pageContainer = findPageContainer() ?: throw IllegalArgumentException()

            // Step 3: Get the parent of the page container and its index
            val parentContainer = pageContainer.parent as? ViewGroup ?: throw IllegalArgumentException()
            // The index is taken before insertion, so adding at index + 1 puts the empty view
            // directly after the page container.
            val pageContainerIndex = parentContainer.indexOfChild(pageContainer)

            // Step 4: Create the empty view directly from the template component
            val emptyView = viewFactory.createView(
                context,
                emptyFeedTemplate.component,
                emptyFeedTemplate = emptyFeedTemplate,
                actionListener = actionListener,
                pageProperties = pageProperties,
                containerProperties = containerProperties,
                itemTemplateProperties = itemTemplateProperties
            )

            // Step 5: Tag the empty view with the original component and its feed context
            emptyView.setTag(R.id.component_tag, component)
            // The view keeps the original component and feed context, so later lookups by these
            // tags find the replaced component's data.
            emptyView.setTag(R.id.feed_context_tag, feedContext)

            // Step 6: If the empty view has a lifecycle, bind it with the feed context and attach it
            (emptyView as? ComponentViewFactory.ComponentLifecycle)?.let {
                // The view is bound with the feed context merged into the outer binding context,
                // and only then attached, so it renders with feed data on attach.
                val emptyFeedBindingContext = bindingContext.plus(feedContext)
                it.bind(emptyFeedBindingContext)
                it.onAttach()
            }

            // Step 7: Add the empty view as a sibling after the page container
            parentContainer.addView(emptyView, pageContainerIndex + 1)

        } catch (e: IllegalArgumentException) {
            // No template or no place to insert it; the container is only hidden
        } finally {
            // Step 8: Hide the original container and its non-page parent
            visibility = View.GONE
            // The non-page parent may be absent; the receiver itself is hidden regardless.
            findNonPageParent()?.visibility = View.GONE
        }
    }

    /**
     * Helper function to load icon.
     * Checks drawable resource first, then falls back to theme registry.
     * Applies tint if color is provided.
     *
     * @return Drawable or null if not found
     */
    fun loadIcon(context: Context, iconName: String, color: Int = Color.TRANSPARENT): Drawable? {
        // An empty name returns null without any lookup or error fallback.
        if (iconName.isEmpty()) return null
        // Lookup order is by name, then through the theme registry, then the "generic_error"
        // drawable. Null is returned only if all three fail.
        val drawable: Drawable? = context.getDrawableByName(iconName)
            ?: context.getDrawable(iconName)
            ?: context.getDrawableByName("generic_error")
        // Color.TRANSPARENT means "no tint", so a fully transparent tint cannot be applied through
        // this parameter.
        color.takeIf { it != Color.TRANSPARENT }?.let { drawable?.setTint(it) }
        return drawable
    }

    fun resolveCornerRadius(
        context: Context,
        containerProperties: Map<String, Any>,
        itemTemplateRuleProperties: Map<String, Any>,
        applyCornerRadius: Boolean
    ): Int {
        val properties = ItemTemplateRuleProperties()

        val radius = if (applyCornerRadius) {
            parseEnum(
                try {
                    when {
                        // Precedence: the item template value comes first. The theme default is
                        // used only when the container lacks the key, and the container value is
                        // used otherwise. A null value, or any exception during lookup, becomes
                        // "".
                        itemTemplateRuleProperties.containsKey(properties.cornerRadiusKey()) -> itemTemplateRuleProperties[properties.cornerRadiusKey()]?.toString() ?: ""
                        !containerProperties.containsKey(properties.cornerRadiusKey()) -> ThemeBindings.getTheme().cornerRadius.toString()
                        else -> containerProperties[properties.cornerRadiusKey()]?.toString() ?: ""
                    }
                } catch (e: Exception) {
                    ""
                }, CornerRadius::class.java, false
            )
        } else {
            CornerRadius.NONE
        }
        // The enum's value is in dp and is converted to pixels here.
        return context.dpToPx(radius.value)
    }

    fun toGravity(textAlignment: RelativePosition): Int {
        return when (textAlignment) {
            RelativePosition.END -> Gravity.END
            RelativePosition.CENTER -> Gravity.CENTER
            RelativePosition.START -> Gravity.START
        }
    }

    fun toLayoutSize(relativeSize: RelativeSize): Int {
        return when (relativeSize) {
            RelativeSize.FILL_PARENT -> ViewGroup.LayoutParams.MATCH_PARENT
            RelativeSize.FIT_CONTENT -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    fun createLinearLayoutParams(
        context: Context,
        relativeSizes: RelativeSizes,
        margins: Margins,
        relativePosition: RelativePosition
    ): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
            toLayoutSize(relativeSizes.width),
            toLayoutSize(relativeSizes.height)
        ).apply {
            // A side without an entry for the screen class gets a 0 dp margin.
            setMargins(
                context.dpToPx(getClosestInt(context, margins.left, 0)),
                context.dpToPx(getClosestInt(context, margins.top, 0)),
                context.dpToPx(getClosestInt(context, margins.right, 0)),
                context.dpToPx(getClosestInt(context, margins.bottom, 0))
            )
            gravity = toGravity(relativePosition)
        }
    }

    fun createContentFlexboxParams(
        context: Context,
        relativeSizes: RelativeSizes,
        contentWidth: HashMap<SizeEnum, Int>,
        contentHeight: HashMap<SizeEnum, Int>,
        aspectRatios: HashMap<SizeEnum, String>,
        margins: Margins,
        weight: Float
    ): FlexboxLayout.LayoutParams {
        // Priority:
        // 1) explicit width+height
        // 2) each side from its own size, or from the other side and the aspect ratio
        // 3) fallback to relative sizes

        val width = if (contentWidth.isNotEmpty() && contentHeight.isNotEmpty())
            // With both maps set, each side comes from its own map only and the aspect ratio is
            // ignored.
            context.dpToPx(getClosestInt(context, contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
        else if (contentWidth.isEmpty() && contentHeight.isNotEmpty() && aspectRatios.isNotEmpty())
            context.dpToPx(computeWidthFromAspect(context, contentHeight, aspectRatios))
        else resolveSizePixels(context, relativeSizes.width, contentWidth, contentHeight, aspectRatios)

        // This is the same rule as for width. Otherwise height uses contentWidth as its helper,
        // mirroring the width case.
        val height = if (contentWidth.isNotEmpty() && contentHeight.isNotEmpty())
            context.dpToPx(getClosestInt(context, contentHeight, ViewGroup.LayoutParams.WRAP_CONTENT))
        else resolveSizePixels(context, relativeSizes.height, contentHeight, contentWidth, aspectRatios)

        return buildFlexboxParams(context, width, height, margins, weight)
    }

    fun createFlexboxParamsFromSize(
        context: Context,
        width: Int,
        height: Int,
        margins: Margins,
        weight: Float
    ): FlexboxLayout.LayoutParams = buildFlexboxParams(context, width, height, margins, weight)

    fun createFlexboxParamsFromRelative(
        context: Context,
        relativeSizes: RelativeSizes,
        margins: Margins,
        weight: Float
    ): FlexboxLayout.LayoutParams =
        buildFlexboxParams(
            context,
            toLayoutSize(relativeSizes.width),
            toLayoutSize(relativeSizes.height),
            margins,
            weight
        )

    fun buildFlexboxParams(
        context: Context,
        width: Int,
        height: Int,
        margins: Margins,
        weight: Float
    ): FlexboxLayout.LayoutParams =
        FlexboxLayout.LayoutParams(width, height).apply {
            setMargins(
                context.dpToPx(getClosestInt(context, margins.left, 0)),
                context.dpToPx(getClosestInt(context, margins.top, 0)),
                context.dpToPx(getClosestInt(context, margins.right, 0)),
                context.dpToPx(getClosestInt(context, margins.bottom, 0))
            )
            flexGrow = weight
        }

    /**
     * A missing entry falls back to "16:9". A string without a colon or with non-integer parts
     * yields 0 to 0; "4:3" yields 4 to 3.
     */
    fun parseAspectRatio(context: Context, aspectRatios: HashMap<SizeEnum, String>): Pair<Int, Int> {
        return try {
            val ratioStr = getClosestAspectRatio(context, aspectRatios)
            val parts = ratioStr.split(":")
            parts[0].toInt() to parts[1].toInt()
        } catch (e: Exception) {
            0 to 0
        }
    }

    fun computeWidthFromAspect(context: Context, height: HashMap<SizeEnum, Int>, aspectRatios: HashMap<SizeEnum, String>): Int {
        val (ratioW, ratioH) = parseAspectRatio(context, aspectRatios)
        // Multiplying before dividing keeps precision, but the division still truncates. A height
        // of 100 with "16:9" gives 1600 / 9 = 177.
        return if (ratioH == 0) 0 else getClosestInt(context, height, 0) * ratioW / ratioH
    }

    fun computeHeightFromAspect(context: Context, width: HashMap<SizeEnum, Int>, aspectRatios: HashMap<SizeEnum, String>): Int {
        val (ratioW, ratioH) = parseAspectRatio(context, aspectRatios)
        // A width of 160 with "16:9" gives 160 * 9 / 16 = 90.
        return if (ratioW == 0) 0 else getClosestInt(context, width, 0) * ratioH / ratioW
    }

    /**
     * Conditions read the item position as viewContext.index.
     */
    fun createViewContext(globalIndex: Int): BindingDictionary {
        return BindingDictionaryFactory.createDictionary("viewContext", mapOf("index" to globalIndex))
    }

    /** Finds the first rule whose condition matches. A rule without condition matches. */
    fun List<ItemTemplateRule>.findFirstMatchingRule(bindingContext: BindingContext): ItemTemplateRule? {
        // This matches findFirstMatchingRuleIndex: a throwing condition is logged and counts as no
        // match.
        return firstOrNull { rule ->
            try {
                rule.condition?.let { condition ->
                    ConditionEvaluator.evaluate(condition, bindingContext)
                } ?: true
            } catch (e: Exception) {
                Logger.logException(e)
                false
            }
        }
    }

    fun GridComponent.hasMultipleSpans(context: Context): Boolean {
        // True only when the first matching template's weight and the grid's weight sum are both
        // at least 2 after truncation.
        return this.getGridSpanCount(context) > 1
    }

    fun GridComponent.getGridSpanCount(context: Context): Int {
        return calculateSpanCount(
            context = context,
            itemTemplates = this.itemTemplates,
            weightSum = this.weightSum
        )
    }
}
