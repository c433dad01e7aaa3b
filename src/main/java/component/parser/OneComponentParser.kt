/*
 * Turns a JSON page response into a PageResponse model tree: Jackson reads the raw text into a
 * JsonNode tree, and each template, container and component is then built field by field, with a
 * fallback from Defaults wherever a key is missing. The stages run in dependency order: item
 * templates first, then container templates that refer to them by id, then container collections
 * that pick a container template per form factor, then page templates, then the page itself. Each
 * stage consumes the maps the previous one built. parseComponent dispatches on the type field and
 * passes item template rules and container collections down into nested children. Conditions and
 * actions are decoded with the kotlinx Json instance from the companion rather than through
 * Jackson.
 */
package component.parser

import android.content.Context
import android.net.Uri

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.math.abs

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.plus

import logging.Logger

import app.extensions.getDeviceType

import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.OneActionUnknown
import tv.accedo.one.core.model.components.AutoSlide
import tv.accedo.one.core.model.components.ComponentType
import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.Defaults
import tv.accedo.one.core.model.components.GradientDirection
import tv.accedo.one.core.model.components.GradientProperty
import tv.accedo.one.core.model.components.Gutter
import tv.accedo.one.core.model.components.ImageGradient
import tv.accedo.one.core.model.components.OneColor
import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.RelativePosition
import tv.accedo.one.core.model.components.Size
import tv.accedo.one.core.model.components.TextClass
import tv.accedo.one.core.model.components.UnimplementedComponent
import tv.accedo.one.core.model.components.basic.ButtonComponent
import tv.accedo.one.core.model.components.basic.DownloadButtonComponent
import tv.accedo.one.core.model.components.basic.IconComponent
import tv.accedo.one.core.model.components.basic.ImageComponent
import tv.accedo.one.core.model.components.basic.ProgressBarComponent
import tv.accedo.one.core.model.components.basic.TextComponent
import tv.accedo.one.core.model.components.complex.ContainerCollection
import tv.accedo.one.core.model.components.complex.ContainerComponent
import tv.accedo.one.core.model.components.complex.PageComponent
import tv.accedo.one.core.model.components.complex.PageResponse
import tv.accedo.one.core.model.components.complex.PageResponseTemplates
import tv.accedo.one.core.model.components.data.GridComponent
import tv.accedo.one.core.model.components.data.MultiViewComponent
import tv.accedo.one.core.model.components.data.SliderComponent
import tv.accedo.one.core.model.components.layout.GroupComponent
import tv.accedo.one.core.model.components.layout.StackComponent
import tv.accedo.one.core.model.components.template.ContainerTemplate
import tv.accedo.one.core.model.components.template.ContainerTemplates
import tv.accedo.one.core.model.components.template.ItemTemplate
import tv.accedo.one.core.model.components.template.ItemTemplateRule
import tv.accedo.one.core.model.components.template.PageTemplate
import tv.accedo.one.core.model.components.template.PageTemplates
import tv.accedo.one.core.model.content.Advertisement

/**
 * No per-call state is kept in fields: every field is set at construction and parse builds all
 * intermediate maps as locals. The injected Context is used only to read the device type when a
 * container picks its template.
 */
@Singleton
class OneComponentParser @Inject constructor(private val context: Context) : ComponentParser {
    /**
     * Exposes the companion's Json instance, so the property required by ComponentParser and the
     * decoding done in this class share one configuration.
     */
    override val json: Json = Companion.json
    /**
     * Source of every fallback value used when a key is absent or a component lacks properties;
     * the code in this class only reads from it.
     */
    private val defaults = Defaults()
    /**
     * Key names for node lookups. The form factor keys mobile, tablet and tv are the exception:
     * they are written as literals in parseContainerTemplates and parsePageTemplates.
     */
    private val keys = ItemTemplateRuleProperties()
    /**
     * Used only in parse to turn the input text into a JsonNode tree; readTree throws on malformed
     * JSON and nothing here catches that.
     */
    private val mapper = ObjectMapper()
    /**
     * Builds the response in a fixed order because each stage needs the result of the one before
     * it; reordering these calls would hand a later stage an empty or missing map.
     */
    override fun parse(input: String): PageResponse {
        val pageResponseNode = mapper.readTree(input)
        val templatesNode = pageResponseNode[keys.templates]
        // Item templates come first because container templates resolve the template references in
        // their item template rules against this map.
        val itemTemplates = parseItemTemplateMap(templatesNode[keys.items])
        // Each container template parses its own item template rules and content here, so the
        // rules are settled before any container is built.
        val containerTemplates = parseContainerTemplateMap(templatesNode[keys.containers],itemTemplates)
        val bodyNode = pageResponseNode[keys.page]
        // Container collections live under the page node, not under templates, and each container
        // inside them picks its form factor template from containerTemplates.
        val containerCollections =
            parseContainerCollections(bodyNode?.get(keys.containerCollections), containerTemplates)
        // Page templates are parsed after the collections so that a CONTAINER_COLLECTION component
        // in a page template's content can be swapped for the matching collection.
        val pageTemplates = parsePageTemplateMap(templatesNode[keys.pages],containerCollections)
        // The page node is read again here; parsePage reuses the collections and page templates
        // already built instead of parsing them a second time.
        val page = parsePage(pageResponseNode[keys.page],containerCollections, pageTemplates)
        // The page plus all three template maps are returned, so callers can resolve templates by
        // key without reparsing.
        return PageResponse(
            page, PageResponseTemplates(
                pageTemplates = pageTemplates, containerTemplates = containerTemplates, itemTemplates = itemTemplates
            )
        )

    }

    /**
     * Builds one ImageGradient per element of the gradients node inside an image's properties; a
     * missing properties node or gradients node gives an empty list, never null.
     */
    private fun parseImageGradients(imagePropertiesNode: JsonNode?): List<ImageGradient> {
        val imageGradients = mutableListOf<ImageGradient>()
        imagePropertiesNode?.let {
            val imageGradientsNode = it[keys.gradients]
            imageGradientsNode?.let { imageGradientsNode ->
                for (imageGradientNode in imageGradientsNode) {
                    // An absent direction falls back to the default direction's name, which then
                    // goes through parseEnum like a supplied value.
                    val imageGradientDirectionNode = imageGradientNode[keys.direction]
                    val imageGradientDirection = parseEnum(
                        imageGradientDirectionNode?.asText() ?: defaults.gradientDirection.toString(),
                        GradientDirection::class.java
                    )
                    val imageGradientHexColorNode = imageGradientNode[keys.color]
                    val imageGradientHexColor = imageGradientHexColorNode?.asText() ?: defaults.transparentHex
                    // The third constructor value is read from the size key: {"size": 0.5} gives
                    // 0.5f, and an absent key gives 0f.
                    val gradientOpacityNode = imageGradientNode[keys.size]
                    val gradientOpacity = gradientOpacityNode?.floatValue() ?: 0f
                    val imageGradient = ImageGradient(
                        imageGradientDirection, imageGradientHexColor, gradientOpacity
                    )
                    imageGradients.add(imageGradient)
                }
            }
        }
        return imageGradients
    }

    /**
     * Builds an item template from its id, its content component and an aspectRatios map. Content
     * is parsed with no item template rules and no container collections, so nested data
     * components or collections inside an item template get empty lists.
     */
    private fun parseItemTemplate(itemTemplateNode: JsonNode): ItemTemplate {
        val templateId = itemTemplateNode[keys.id]?.asText() ?: defaults.emptyStringValue
        val component = if (itemTemplateNode.hasNonNull(keys.content)) {
            parseComponent(itemTemplateNode[keys.content])
        } else {
            // The error is logged under the template key with UNKNOWN type, because without
            // content there is no component type to report.
            logParseError(keys.template, ComponentType.UNKNOWN, templateId)
            UnimplementedComponent(defaults.emptyStringValue)
        }
        // aspectRatios is filled from the padding key as a String-valued size map; keep that
        // key-to-field pairing when editing.
        return ItemTemplate(
            id = templateId,
            component = component,
            aspectRatios = parseSizeMap(itemTemplateNode, keys.padding, String.serializer())
        )
    }

    /**
     * Accepts a null node: every field then falls back, giving an empty id, null condition, empty
     * properties, default visibility and defaults.itemTemplate.
     */
    private fun parseItemTemplateRule(
        itemTemplateRuleNode: JsonNode?, itemTemplates: Map<String, ItemTemplate>
    ): ItemTemplateRule {
        val templateId = itemTemplateRuleNode?.get(keys.id)?.asText() ?: defaults.emptyStringValue
        // A condition that is present but cannot be decoded also ends up null, because
        // parseCondition logs and returns null on any exception.
        val condition = if (itemTemplateRuleNode?.hasNonNull(keys.condition) == true) {
            parseCondition(itemTemplateRuleNode[keys.condition])
        } else {
            null
        }
        val propertiesNode = itemTemplateRuleNode?.get(keys.properties)
        // The properties node is kept twice: as a content map for the rule, and as a node for
        // parseVisibility.
        val properties = propertiesNode?.toContentMap()
        return ItemTemplateRule(
            id = templateId,
            templateWeights = parseSizeMap(
                itemTemplateRuleNode, keys.sizes, Float.serializer()
            ),
            condition = condition,
            properties = properties ?: emptyMap(),
            itemTemplate = itemTemplateRuleNode?.get(keys.template)?.let { itemTemplate ->
                itemTemplate[keys.id]?.asText() ?: defaults.emptyStringValue
            }?.let { id -> itemTemplates[id] } ?: defaults.itemTemplate
            ,
            visibility = parseVisibility(properties = propertiesNode)
        )
    }

    /**
     * Iterating an array node yields its elements in order, so rule order in the JSON is kept in
     * the list; a missing node gives an empty list.
     */
    private fun parseItemTemplateRules(
        itemTemplateRulesNode: JsonNode?, itemTemplates: Map<String, ItemTemplate>
    ): List<ItemTemplateRule> {
        val itemTemplateRules = mutableListOf<ItemTemplateRule>()
        itemTemplateRulesNode?.let {
            for (itemTemplateRuleNode in itemTemplateRulesNode) {
                // Explicit JSON null entries are skipped; otherwise parseItemTemplateRule would
                // turn each into a rule made only of defaults.
                if (itemTemplateRuleNode.isNull) continue
                val itemTemplateRule = parseItemTemplateRule(itemTemplateRuleNode, itemTemplates)
                itemTemplateRules.add(itemTemplateRule)
            }
        }
        return itemTemplateRules
    }

    /**
     * Keys the map by the JSON field name, not by each template's id field. parseItemTemplateRule
     * looks up referenced ids against these field names, so a template is found only when the two
     * agree.
     */
    private fun parseItemTemplateMap(itemsNode: JsonNode?): MutableMap<String, ItemTemplate> {
        val itemTemplates = mutableMapOf<String, ItemTemplate>()
        itemsNode?.fields()?.forEach { itemEntry ->
                itemTemplates[itemEntry.key] = parseItemTemplate(itemEntry.value)
            }
        return itemTemplates
    }

    /**
     * Builds a multi view whose content component is parsed with the same item template rules,
     * which are also stored on the component itself.
     */
    private fun parseMultiView(
        multiViewComponentNode: JsonNode, itemTemplateRules: List<ItemTemplateRule>
    ): MultiViewComponent {
        val id = multiViewComponentNode[keys.id]?.asText() ?: defaults.emptyStringValue
        // Without properties the method returns early, so content is not parsed even when present
        // and the component keeps its constructor defaults.
        if (!multiViewComponentNode.hasNonNull(keys.properties)) {
            logParseError(keys.properties, ComponentType.MULTI_VIEW, id)
            return MultiViewComponent(
                id = id,
                visibility = defaults.visibility
            )
        }
        val propertiesNode = multiViewComponentNode[keys.properties]
        val sizes = parseRelativeSizes(propertiesNode)
        val margins = parseOuterMargins(propertiesNode)
        val innerMargins = parseInnerMargins(propertiesNode)
        // toString gives the node's JSON text, so a number 2 becomes "2" and then 2.0f. A JSON
        // string keeps its quotes, so toFloat throws NumberFormatException, and nothing in parse
        // catches it.
        val weight = propertiesNode[keys.weight]?.toString()?.toFloat() ?:defaults.weight
        // The childrenFrom key is stored as the component's feed.
        val align = propertiesNode[keys.childrenFrom]?.asText() ?: defaults.emptyStringValue
        val multiViewContent = if (multiViewComponentNode.hasNonNull(keys.content)) {
            val component = multiViewComponentNode[keys.content]
            // Passing the rules on lets a data component nested as content use the same item
            // templates as this multi view.
            parseComponent(component, itemTemplateRules)
        } else {
            logParseError(
                keys.content,
                ComponentType.MULTI_VIEW,
                id
            )
            UnimplementedComponent("")
        }

        val visibility = parseVisibility(properties = propertiesNode)
        val multiViewComponent = MultiViewComponent(
            id = id,
            relativeSizes = sizes,
            margins = margins,
            weight = weight,
            itemTemplates = itemTemplateRules,
            paddings = innerMargins,
            component = multiViewContent,
            feed = align,
            visibility = visibility
        )
        return multiViewComponent
    }

    /**
     * Builds the page from its id and its per-form-factor templates; the already parsed
     * collections are attached as a mutable copy of the list.
     */
    private fun parsePage(
        pageNode : JsonNode?,
        containerCollections: List<ContainerCollection>,
        pageTemplates: Map<String,PageTemplate>): PageComponent {
        val id = pageNode?.get(keys.id)?.asText() ?: defaults.emptyStringValue
        val templatesNode = pageNode?.get(keys.templates)
        // Page templates are resolved by id against the map from parsePageTemplateMap and keyed by
        // form factor.
        val pageTemplate = parsePageTemplates(templatesNode, pageTemplates)
         return PageComponent(id=id, pageTemplates =pageTemplate, containerCollections= containerCollections.toMutableList())
    }

    /**
     * A null node or one without content gives UnimplementedComponent content. Content is parsed
     * with no item template rules but with the collections, so a CONTAINER_COLLECTION reachable
     * through groups is replaced by its collection.
     */
    private fun parsePageTemplate(pageTemplateNode: JsonNode?, containerCollections: List<ContainerCollection>): PageTemplate {
        val id = pageTemplateNode?.get(keys.id)?.asText() ?: defaults.emptyStringValue
        val content = if (pageTemplateNode?.hasNonNull(keys.content) == true) {
            val component = pageTemplateNode[keys.content]
            parseComponent(component, emptyList(), containerCollections)
        } else {
            UnimplementedComponent(defaults.emptyStringValue)
        }
        val scrollDirectionNode = pageTemplateNode?.get(keys.scrollDirection)
        // An absent scrollDirection falls back to the default's name before going through
        // parseEnum, so the result is always a ScrollDirection.
        val scrollDirection = parseEnum(
            scrollDirectionNode?.asText() ?: defaults.scrollDirection.toString(), PageTemplate.ScrollDirection::class.java)
        return PageTemplate(id,content,scrollDirection)
   }

    /**
     * Keys the map by JSON field name; parsePageTemplates later looks up page template ids against
     * these names.
     */
    private fun parsePageTemplateMap(pageTemplatesNode: JsonNode?, containerCollections: List<ContainerCollection>): MutableMap<String, PageTemplate> {
        val pageTemplates = mutableMapOf<String, PageTemplate>()
        pageTemplatesNode?.fields()?.forEach{ pageTemplateEntry ->
            pageTemplates[pageTemplateEntry.key] = parsePageTemplate(pageTemplateEntry.value, containerCollections)}
        return pageTemplates
    }

    /**
     * Builds a progress bar from value, size, margins and visibility. No relative sizes or weight
     * are read for this type.
     */
    private fun parseProgressBar(progressBarComponentNode: JsonNode): ProgressBarComponent {
        val id = progressBarComponentNode[keys.id]?.asText() ?: defaults.emptyStringValue
        if (!progressBarComponentNode.hasNonNull(keys.properties)) {
            logParseError(
                keys.properties,
                ComponentType.PROGRESS_BAR,
                id
            )
            return ProgressBarComponent(
                id = id,
                visibility = defaults.visibility
            )
        }
        val propertiesNode = progressBarComponentNode[keys.properties]
        val text = propertiesNode[keys.value]?.asText() ?: defaults.emptyStringValue
        // The fallback is the literal "MEDIUM" rather than a Defaults entry, so renaming that Size
        // constant means changing this string too.
        val size = parseEnum(
            propertiesNode[keys.progressBarSize]?.asText() ?: "MEDIUM",
            ProgressBarComponent.Size::class.java
        )
        val margins = parseOuterMargins(propertiesNode)
        val visibility = parseVisibility(properties = propertiesNode)
        return ProgressBarComponent(
            id = id,
            value = text,
            height = size,
            margins = margins,
            visibility = visibility
        )
    }

    /**
     * Builds a slider that keeps the given item template rules for its items; it has no content or
     * children of its own.
     */
    private fun parseSlider(
        sliderComponentNode: JsonNode, itemTemplateRules: List<ItemTemplateRule>
    ): SliderComponent {
        val id = sliderComponentNode[keys.id]?.asText() ?: defaults.emptyStringValue
        if (!sliderComponentNode.hasNonNull(keys.properties)) {
            logParseError(
                keys.properties,
                ComponentType.SLIDER,
                id
            )
            return SliderComponent(
                id = id,
                visibility = defaults.visibility
            )
        }
        val propertiesNode = sliderComponentNode[keys.properties]
        val sizes = parseRelativeSizes(propertiesNode)
        val margins = parseOuterMargins(propertiesNode)
        // has is true even when the key holds an explicit null, so {"innerMargins": null} still
        // takes the parseMargins path rather than parseInnerMargins.
        val innerMargins = if (propertiesNode.has(keys.innerMargins)) {
            parseMargins(propertiesNode)
        } else {
            parseInnerMargins(propertiesNode)
        }
        val weight = propertiesNode[keys.weight]?.toString()?.toFloat() ?: defaults.weight
        // The columns map ends up in weightSum, and the primaryContentSizes map goes to
        // maxItems. Keep that pairing when editing the constructor call below.
        val gutterMap = parseSizeMap(
            propertiesNode, keys.columns, Float.serializer()
        )
        val gutter = parseEnum(
        propertiesNode[keys.gutter]?.asText() ?: defaults.gutter.toString(), Gutter::class.java
        )
        val contentSizeMap = parseSizeMap(
            propertiesNode, keys.primaryContentSizes, Int.serializer()
        )
        // Missing infinite means a non-repeating slider; the value ends up in repeated.
        val infinite = propertiesNode[keys.infinite]?.asBoolean() ?: false
        // If autoSlide is present without an interval, the default interval is used.
        val autoSlide = propertiesNode[keys.autoSlide]?.let {
            // When the autoSlide key is absent the whole value stays null, so consumers get null
            // rather than an AutoSlide.
            AutoSlide(
                interval = it[keys.interval]?.asLong() ?: defaults.autoSlide.interval
            )
        }
        val visibility = parseVisibility(properties = propertiesNode)
        // contentInset receives whichever margins were chosen above, and repeated receives the
        // infinite flag.
        return SliderComponent(
            id = id,
            relativeSizes = sizes,
            margins = margins,
            weight = weight,
            itemTemplates = itemTemplateRules,
            contentInset = innerMargins,
            weightSum = gutterMap,
            gutter = gutter,
            repeated = infinite,
            autoSlide = autoSlide,
            maxItems = contentSizeMap,
            visibility = visibility
        )
    }

    /**
     * Children are parsed before the properties check, so a stack without properties still keeps
     * its children. parseChildren gets no container collections here, so a CONTAINER_COLLECTION
     * child resolves to the empty fallback from findContainerCollection.
     */
    private fun parseStack(
        stackComponentNode: JsonNode, itemTemplateRules: List<ItemTemplateRule>

    ): StackComponent {
        val id = stackComponentNode[keys.id]?.asText() ?: defaults.emptyStringValue
        val children = parseChildren(stackComponentNode, itemTemplateRules)
        if (!stackComponentNode.hasNonNull(keys.properties)) {
            logParseError(
                keys.properties,
                ComponentType.STACK,
                id
            )
            return StackComponent(
                id = id,
                children = children,
                visibility = defaults.visibility,
                applyCornerRadius = defaults.applyCornerRadius
            )
        }
        val propertiesNode = stackComponentNode[keys.properties]
        val sizes = parseRelativeSizes(propertiesNode)
        val margins = parseOuterMargins(propertiesNode)
        val weight = propertiesNode[keys.weight]?.toString()?.toFloat() ?: defaults.weight
        // A malformed action throws out of parseAction and so out of parse; only a decoded
        // OneActionUnknown is tolerated.
        val action = parseAction(propertiesNode)
        // The padding key fills aspectRatios, margin fills contentWidth and offset fills
        // contentHeight in the constructor below; keep those pairings when editing.
        val paddingSizes = parseSizeMap(
            propertiesNode, keys.padding, String.serializer()
        )
        val marginSizes = parseSizeMap(
            propertiesNode, keys.margin, Int.serializer()
        )
        val offsetSizes = parseSizeMap(
            propertiesNode, keys.offset, Int.serializer()
        )
        // An absent backgroundColor becomes the transparent hex default, so the stack always
        // carries a OneColor.
        val backgroundColor =
            OneColor(colorValue = propertiesNode[keys.backgroundColor]?.asText() ?: defaults.transparentHex)
        val applyCornerRadius = propertiesNode[keys.applyCornerRadius]?.asBoolean() ?: defaults.applyCornerRadius
        val visibility = parseVisibility(properties = propertiesNode)
        return StackComponent(
            id = id,
            relativeSizes = sizes,
            margins = margins,
            weight = weight,
            children = children,
            action = action,
            aspectRatios = paddingSizes,
            contentWidth = marginSizes,
            contentHeight = offsetSizes,
            visibility = visibility,
            backgroundColor = backgroundColor,
            applyCornerRadius = applyCornerRadius,
        )
    }

    /**
     * Builds a text component; without properties it returns early with only its id and default
     * visibility.
     */
    private fun parseText(
        textComponentNode: JsonNode
    ): TextComponent {
        val id = textComponentNode[keys.id]?.asText() ?: defaults.emptyStringValue
        if (!textComponentNode.hasNonNull(keys.properties)) {
            logParseError(
                keys.properties,
                ComponentType.TEXT,
                id
            )
            return TextComponent(
                id = id,
                visibility = defaults.visibility
            )
        }
        val propertiesNode = textComponentNode[keys.properties]
        val sizes = parseRelativeSizes(propertiesNode)
        val margins = parseOuterMargins(propertiesNode)
        val weight = propertiesNode[keys.weight]?.toString()?.toFloat() ?: defaults.weight

        val text = propertiesNode[keys.value]?.asText() ?: defaults.emptyStringValue
        // Unrecognised or absent text classes fall back through the default's name, so the value
        // always goes through parseEnum.
        val textClass = parseEnum(
            propertiesNode[keys.textClass]?.asText() ?: defaults.textClass.toString(),
            TextClass::class.java
        )
        val textColor =
            OneColor(colorValue = propertiesNode[keys.color]?.asText() ?: defaults.transparentHex)
        val maxLines = try {
            // A negative count is turned positive: maxLines -3 gives 3. An absent key gives
            // Int.MAX_VALUE, which leaves the line count unbounded.
            abs(propertiesNode[keys.maxLines]?.asInt() ?: Int.MAX_VALUE)
        } catch (e: Exception) {
            Int.MAX_VALUE
        }
        val alignment = parseEnum(
            propertiesNode[keys.alignment]?.asText() ?: defaults.relativePosition.toString(),
            RelativePosition::class.java
        )
        val visibility = parseVisibility(properties = propertiesNode)
        return TextComponent(
            id = id,
            relativeSizes = sizes,
            margins = margins,
            weight = weight,
            value = text,
            textClass = textClass,
            color = textColor,
            maxLines = maxLines,
            alignment = alignment,
            visibility = visibility
        )
    }

    /**
     * Takes the parent component node itself and reads its children array. A missing node or array
     * gives an empty list, and child order follows the JSON.
     */
    private fun parseChildren(
        childrenNode: JsonNode?,
        itemTemplateRules: List<ItemTemplateRule>,
        containerCollections: List<ContainerCollection> = emptyList()
    ): List<OneComponent> {
        val children = mutableListOf<OneComponent>()
        childrenNode?.let {
            val itemsNode = it[keys.children]
            itemsNode?.let {
                for (itemNode in itemsNode) {
                    // Each child goes back through parseComponent with the same rules and
                    // collections, so nesting depth is limited only by the input.
                    children.add(
                        parseComponent(
                            itemNode,
                            itemTemplateRules = itemTemplateRules,
                            containerCollections = containerCollections
                        )
                    )
                }
            }
        }
        return children
    }

    /**
     * Serialises the Jackson node back to JSON text and decodes it with the kotlinx Json instance.
     * Any exception is logged and turned into null, so a bad condition never aborts parse.
     */
    private fun parseCondition(conditionNode: JsonNode): Condition? {
        return try {
            json.decodeFromString(Condition.serializer(), conditionNode.toString())
        } catch (e: Exception) {
            Logger.warn("Condition parsing failed")
            null
        }
    }

    /**
     * Resolves a CONTAINER_COLLECTION component by matching its id against each collection's
     * componentId. The first match wins when several share that value.
     */
    private fun findContainerCollection(
        componentNode: JsonNode,
        containerCollections: List<ContainerCollection>
    ): ContainerCollection{
        val id = componentNode[keys.id]?.asText() ?: defaults.emptyStringValue
        val result = containerCollections.find{
            // With no match, an empty collection with default visibility is returned instead of
            // null, so the page still renders a placeholder.
            it.componentId == id
        } ?: ContainerCollection(defaults.emptyStringValue, defaults.emptyStringValue, mutableListOf(), defaults.visibility)
        return result
    }

    private fun parseContainerData(containerNode: JsonNode): ContainerComponent.Data {
        // The childrenFrom value is percent-decoded, so "shows%2Fnew" becomes "shows/new" before
        // it is stored as the feed.
        val decodedPath = Uri.decode(containerNode[keys.childrenFrom]?.asText())
        return ContainerComponent.Data(
            feed = decodedPath ?: defaults.emptyStringValue
        )
    }

    /**
     * For each of mobile, tablet and tv present in the node, looks up the referenced container
     * template by id and copies it with that form factor's properties. The copy leaves the shared
     * map entry untouched. An unknown id gives a default ContainerTemplate, and an absent form
     * factor key gives no entry at all.
     */
    private fun parseContainerTemplates(
        containerTemplatesNode: JsonNode?,
        containerTemplates: Map<String, ContainerTemplate>
    ): ContainerTemplates {
        val containerTemplateMap = mutableMapOf<String, ContainerTemplate>()
        if (containerTemplatesNode?.hasNonNull("mobile") == true) {
            val mobileId =
                containerTemplatesNode["mobile"]?.get(keys.id)?.asText() ?: defaults.emptyStringValue
            val mobileProperties =
                parseFormFactorContent(containerTemplatesNode, "mobile")
            val template = containerTemplates[mobileId]
            containerTemplateMap["mobile"] = template?.copy(properties = mobileProperties) ?: ContainerTemplate()
        }
        if (containerTemplatesNode?.hasNonNull("tablet") == true) {
            val tabletId =
                containerTemplatesNode["tablet"]?.get(keys.id)?.asText() ?: defaults.emptyStringValue
            val tabletProperties =
                parseFormFactorContent(containerTemplatesNode, "tablet")
            val template = containerTemplates[tabletId]
            containerTemplateMap["tablet"] = template?.copy(properties = tabletProperties) ?: ContainerTemplate()
        }
        if (containerTemplatesNode?.hasNonNull("tv") == true) {
            val tvId =
                containerTemplatesNode["tv"]?.get(keys.id)?.asText() ?: defaults.emptyStringValue
            val tvProperties =
                parseFormFactorContent(containerTemplatesNode, "tv")
            val template = containerTemplates[tvId]
            containerTemplateMap["tv"] = template?.copy(properties = tvProperties) ?: ContainerTemplate()
        }
        return ContainerTemplates(template = containerTemplateMap)
    }

    /**
     * Mirrors parseContainerTemplates for page templates: a referenced id is copied with its form
     * factor properties, an unknown id gives PageTemplate(), and an absent form factor has no
     * entry.
     */
    private fun parsePageTemplates(pageTemplatesNode: JsonNode?, pageTemplates: Map<String,PageTemplate>): PageTemplates {
        val pageTemplateMap = mutableMapOf<String, PageTemplate>()
        if (pageTemplatesNode?.hasNonNull("mobile") == true) {
            val mobileId =
                pageTemplatesNode["mobile"]?.get(keys.id)?.asText() ?: defaults.emptyStringValue
            val mobileProperties =
                parseFormFactorContent(pageTemplatesNode, "mobile")
            val current = pageTemplates[mobileId]
            pageTemplateMap["mobile"] = current?.copy(properties = mobileProperties) ?: PageTemplate()
        }
        if (pageTemplatesNode?.hasNonNull("tablet") == true) {
            val tabletId =
                pageTemplatesNode["tablet"]?.get(keys.id)?.asText() ?: defaults.emptyStringValue
            val tabletProperties =
                parseFormFactorContent(pageTemplatesNode, "tablet")
            val current = pageTemplates[tabletId]
            pageTemplateMap["tablet"] = current?.copy(properties = tabletProperties) ?: PageTemplate()
        }
        if (pageTemplatesNode?.hasNonNull("tv") == true) {
            val tvId =
                pageTemplatesNode["tv"]?.get(keys.id)?.asText() ?: defaults.emptyStringValue
            val tvProperties =
                parseFormFactorContent(pageTemplatesNode, "tv")
            val current = pageTemplates[tvId]
            pageTemplateMap["tv"] = current?.copy(properties = tvProperties) ?: PageTemplate()
        }
        return PageTemplates(template = pageTemplateMap)
    }

    /**
     * An absent or undecodable visibility gives defaults.visibility, which is null.
     */
    private fun parseVisibility(
        properties: JsonNode?
    ): Condition? {
        // The visibility key is looked up directly on the given node; callers pass either a
        // properties node or, for containers, the container node itself.
        return properties?.get(keys.visibility)?.let { visibilityNode ->
            parseCondition(visibilityNode)
        } ?: defaults.visibility

    }

    /**
     * Decodes the action key with the kotlinx Json instance. A OneActionUnknown result is returned
     * after a warning, but a decode exception is not caught here and propagates out of parse.
     */
    private fun parseAction(
        properties: JsonNode
    ): OneAction? {
        val actionNode =
            properties[keys.action]
        val action = actionNode?.let {
            val actionJson = it.toString()
            json.decodeFromString(OneAction.serializer(), actionJson).also { parsedAction ->
                if (parsedAction is OneActionUnknown) {
                    Logger.warn("Unable to parse action from: $actionJson")
                }
            }
        }
        return action
    }

    /**
     * Builds a button. Its alignment falls back to CENTER rather than defaults.relativePosition,
     * which the icon position uses.
     */
    private fun parseButton(
        buttonComponentNode: JsonNode
    ): ButtonComponent {
        val id = buttonComponentNode[keys.id]?.asText() ?: defaults.emptyStringValue
        if (!buttonComponentNode.hasNonNull(keys.properties)) {
            logParseError(
                keys.properties,
                ComponentType.BUTTON,
                id
            )
            return ButtonComponent(
                id = id,
                visibility = defaults.visibility
            )
        }
        val propertiesNode = buttonComponentNode[keys.properties]
        val sizes = parseRelativeSizes(propertiesNode)
        val margins = parseOuterMargins(propertiesNode)
        val weight = propertiesNode[keys.weight]?.toString()?.toFloat() ?: defaults.weight
        val text = propertiesNode[keys.value]?.asText() ?: defaults.emptyStringValue
        val textClass = parseEnum(
            propertiesNode[keys.textClass]?.asText() ?: defaults.textClass.toString(),
            TextClass::class.java
        )
        val action = parseAction(propertiesNode)
        // The fallback is RelativePosition.CENTER directly, unlike text and group alignments,
        // which use defaults.relativePosition.
        val alignment = parseEnum(
            propertiesNode[keys.alignment]?.asText() ?: RelativePosition.CENTER.toString(),
            RelativePosition::class.java
        )
        val design = parseEnum(
            propertiesNode[keys.design]?.asText() ?: defaults.design.toString(),
            ButtonComponent.Design::class.java
        )

        // An icon node without a value or position still yields a ButtonIcon built from the
        // defaults; only a missing or null icon key gives defaults.buttonIcon.
        val buttonIcon = if (propertiesNode.hasNonNull(keys.icon)) {
            propertiesNode[keys.icon].let { buttonIcon ->
                val iconId = buttonIcon[keys.value]?.asText() ?: defaults.emptyStringValue
                val iconAlignment = buttonIcon[keys.position]?.asText() ?: defaults.relativePosition.toString()
                ButtonComponent.ButtonIcon(value = iconId, position = parseEnum(iconAlignment, RelativePosition::class.java))
            }
        } else {
            defaults.buttonIcon
        }

        val visibility = parseVisibility(properties = propertiesNode)
        return ButtonComponent(
            id = id,
            relativeSizes = sizes,
            margins = margins,
            weight = weight,
            value = text,
            textClass = textClass,
            alignment = alignment,
            design = design,
            icon = buttonIcon,
            action = action,
            visibility = visibility
        )
    }

    /**
     * Dispatches a node to the parser for its type field. Only the rule-aware types receive
     * itemTemplateRules, and only GROUP receives containerCollections, which it forwards to its
     * children.
     */
    private fun parseComponent(
        componentNode: JsonNode,
        itemTemplateRules: List<ItemTemplateRule> = emptyList(),
        containerCollections: List<ContainerCollection> = emptyList()
    ): OneComponent {

        // A missing type is parsed as UNKNOWN's name, which falls to the else branch below.
        val componentType = parseEnum (
            componentNode[keys.type]?.asText()
        ?: ComponentType.UNKNOWN.toString(), ComponentType::class.java
        )

        return when (componentType) {
            ComponentType.TEXT -> parseText(textComponentNode = componentNode)
            ComponentType.BUTTON -> parseButton(buttonComponentNode = componentNode)
            ComponentType.DOWNLOAD_BUTTON -> parseDownloadButton(buttonComponentNode = componentNode)
            ComponentType.ICON -> parseIcon(iconComponentNode = componentNode)
            ComponentType.PROGRESS_BAR -> parseProgressBar(progressBarComponentNode = componentNode)
            ComponentType.IMAGE -> parseImage(imageComponentNode = componentNode)
            ComponentType.STACK -> parseStack(stackComponentNode = componentNode,itemTemplateRules=itemTemplateRules)
            ComponentType.GROUP -> parseGroup(groupComponentNode = componentNode,itemTemplateRules=itemTemplateRules,containerCollections=containerCollections)
            ComponentType.MULTI_VIEW -> parseMultiView(multiViewComponentNode = componentNode,itemTemplateRules=itemTemplateRules)
            ComponentType.GRID -> parseGrid(gridComponentNode = componentNode,itemTemplateRules=itemTemplateRules)
            ComponentType.SLIDER -> parseSlider(sliderComponentNode = componentNode, itemTemplateRules = itemTemplateRules)
            // A collection is looked up among the already parsed collections rather than built
            // from this node, so only its id field is read here.
            ComponentType.CONTAINER_COLLECTION -> findContainerCollection(componentNode = componentNode, containerCollections = containerCollections)
            else -> {
                // Covers UNKNOWN and any ComponentType constant with no branch above, so an
                // unsupported type yields an empty placeholder instead of an exception.
                UnimplementedComponent("")
            } // Handle unknown component types
        }
    }

    /**
     * Builds one collection. Its visibility is read from the properties sub-node, unlike
     * containers, which read visibility directly from their own node.
     */
    private fun parseContainerCollection(
        containerCollectionNode: JsonNode?,
        containerTemplates: Map<String, ContainerTemplate>
        ):ContainerCollection{
        val id = containerCollectionNode?.get(keys.id)?.asText() ?: defaults.emptyStringValue
        // The componentId key fills the second constructor argument, so keep this key paired with
        // that position when editing.
        val templateId = containerCollectionNode?.get(keys.componentId)?.asText() ?: defaults.emptyStringValue
        val containersNode = containerCollectionNode?.get(keys.containers)
        val containers = parseContainers(containersNode,containerTemplates)
        val visibility = parseVisibility(containerCollectionNode?.get(keys.properties))
        return ContainerCollection(id, templateId, containers.toMutableList(), visibility)
    }

    private fun parseContainerCollections(
        containerCollectionsNode: JsonNode?,
        containerTemplates: Map<String, ContainerTemplate>
    ): List<ContainerCollection> {
        val containerCollections = mutableListOf<ContainerCollection>()
        // elements() yields array elements in order, or field values if the node is an object, so
        // either shape produces a list.
        containerCollectionsNode?.let { containerCollectionsValues ->
            containerCollectionsValues.elements().forEach { containerCollectionNode ->
                containerCollections.add(parseContainerCollection(containerCollectionNode,containerTemplates))
            }
        }
        return containerCollections
    }

    /**
     * Builds a container whose template is chosen for the running device: all form factor
     * templates are parsed, and only the one matching the device type is kept.
     */
    private fun parseContainer(
        containersNode: JsonNode?,
        containerTemplates: Map<String, ContainerTemplate>
    ): ContainerComponent {
        val id = containersNode?.get(keys.id)?.asText() ?: defaults.emptyStringValue
        val contentTemplates = parseContainerTemplates(containersNode?.get(keys.templates),containerTemplates)
        // The device type is used as the key into the form factor map, so it has to equal one of
        // mobile, tablet or tv for a template to be found.
        val formFactor = context.getDeviceType()
        val containerData =
            if (containersNode?.hasNonNull(keys.data) == true) {
                val dataNode = containersNode[keys.data]
                parseContainerData(dataNode)
            } else {
                // A missing or null data key gives a Data built with its constructor defaults.
                ContainerComponent.Data()
            }
        val visibility = parseVisibility(containersNode)
        val container = ContainerComponent(
            id = id,
            visibility = visibility,
            data = containerData,
            containerTemplate = contentTemplates.template[formFactor]
        )
        return container
    }

    /**
     * Parses the item template rules before the content, because the content's data components
     * take those rules as their item templates.
     */
    private fun parseContainerTemplate(
        containerTemplateNode: JsonNode,
        itemTemplates: Map<String, ItemTemplate>
    ): ContainerTemplate {
        val id = containerTemplateNode[keys.id]?.asText() ?: defaults.emptyStringValue
        val itemTemplateRulesNode = containerTemplateNode[keys.itemTemplateRules]
        val itemTemplateRules = parseItemTemplateRules(itemTemplateRulesNode, itemTemplates)
        val content =  if (containerTemplateNode.hasNonNull(keys.content)) {
            val component = containerTemplateNode[keys.content]
            parseComponent(component, itemTemplateRules)
        } else {
            UnimplementedComponent(defaults.emptyStringValue)
        }
        val containerTemplate = ContainerTemplate(
            id = id,
            component = content,
            itemTemplateRules=itemTemplateRules
        )
        return containerTemplate
    }

    /**
     * Keys the map by JSON field name; parseContainerTemplates later looks up ids against these
     * names.
     */
    private fun parseContainerTemplateMap(containersNode: JsonNode?,itemTemplates: MutableMap<String, ItemTemplate>): MutableMap<String, ContainerTemplate> {
        val containerTemplates = mutableMapOf<String, ContainerTemplate>()
        containersNode?.fields()?.forEach{ containerEntry -> containerTemplates[containerEntry.key] = parseContainerTemplate(containerEntry.value,itemTemplates) }
        return containerTemplates
    }

    /**
     * A missing node gives an empty list; containers keep the JSON order.
     */
    private fun parseContainers(
        containersNode: JsonNode?,
        containerTemplates: Map<String, ContainerTemplate>
    ): List<ContainerComponent> {
        val containers = mutableListOf<ContainerComponent>()
        containersNode?.let { containerValues ->
            containerValues.elements().forEach { containerNode ->
                containers.add(parseContainer(containerNode,containerTemplates))
            }
        }
        return containers
    }

    /**
     * Parsed the same way as parseButton, with one extra style field from the style key; Design
     * stays the ButtonComponent enum.
     */
    private fun parseDownloadButton(
        buttonComponentNode: JsonNode
    ): DownloadButtonComponent {
        val id = buttonComponentNode[keys.id]?.asText() ?: defaults.emptyStringValue
        if (!buttonComponentNode.hasNonNull(keys.properties)) {
            logParseError(
                keys.properties,
                ComponentType.DOWNLOAD_BUTTON,
                id
            )
            return DownloadButtonComponent(
                id = id,
                visibility = defaults.visibility
            )
        }
        val propertiesNode = buttonComponentNode[keys.properties]
        val sizes = parseRelativeSizes(propertiesNode)
        val margins = parseOuterMargins(propertiesNode)
        val weight = propertiesNode[keys.weight]?.toString()?.toFloat() ?: defaults.weight
        val text = propertiesNode[keys.value]?.asText() ?: defaults.emptyStringValue
        val textClass = parseEnum(
            propertiesNode[keys.textClass]?.asText() ?: defaults.textClass.toString(),
            TextClass::class.java
        )
        val action = parseAction(propertiesNode)
        val alignment = parseEnum(
            propertiesNode[keys.alignment]?.asText() ?: RelativePosition.CENTER.toString(),
            RelativePosition::class.java
        )
        val design = parseEnum(
            propertiesNode[keys.design]?.asText() ?: defaults.design.toString(),
            ButtonComponent.Design::class.java
        )

        val style = parseEnum(
            propertiesNode[keys.style]?.asText() ?: defaults.style.toString(),
            DownloadButtonComponent.Style::class.java
        )

        val buttonIcon = if (propertiesNode.hasNonNull(keys.icon)) {
            propertiesNode[keys.icon].let { buttonIcon ->
                val iconId = buttonIcon[keys.value]?.asText() ?: defaults.emptyStringValue
                val iconAlignment = buttonIcon[keys.position]?.asText() ?: defaults.relativePosition.toString()
                ButtonComponent.ButtonIcon(value = iconId, position = parseEnum(iconAlignment, RelativePosition::class.java))
            }
        } else {
            defaults.buttonIcon
        }

        val visibility = parseVisibility(properties = propertiesNode)
        return DownloadButtonComponent(
            id = id,
            relativeSizes = sizes,
            margins = margins,
            weight = weight,
            value = text,
            textClass = textClass,
            alignment = alignment,
            style = style,
            design = design,
            icon = buttonIcon,
            action = action,
            visibility = visibility
        )
    }

    /**
     * Builds a grid that keeps the given item template rules; like a slider, it has no content or
     * children of its own.
     */
    private fun parseGrid(
        gridComponentNode: JsonNode,
        itemTemplateRules: List<ItemTemplateRule>
    ): GridComponent {
        val id = gridComponentNode[keys.id]?.asText() ?: defaults.emptyStringValue
        if (!gridComponentNode.hasNonNull(keys.properties)) {
            logParseError(
                keys.properties,
                ComponentType.GRID,
                id
            )
            return GridComponent(
                id = id,
                visibility = defaults.visibility
            )
        }
        val propertiesNode = gridComponentNode[keys.properties]
        val sizes = parseRelativeSizes(propertiesNode)
        val margins = parseOuterMargins(propertiesNode)
        val weight = propertiesNode[keys.weight]?.toString()?.toFloat() ?: defaults.weight
        // Grids store the columns map in weightSum, as sliders do.
        val gutterMap = parseSizeMap(
            propertiesNode, keys.columns, Float.serializer()
        )
        val gutter = parseEnum(
            propertiesNode[keys.gutter]?.asText() ?: defaults.gutter.toString(), Gutter::class.java
        )
        val contentSizeMap = parseSizeMap(
            propertiesNode, keys.primaryContentSizes, Int.serializer()
        )

        // An absent loadMore falls back to defaults.loadMore rather than false.
        val hasLoadMore = propertiesNode[keys.loadMore]?.asBoolean() ?: defaults.loadMore

        val visibility = parseVisibility(properties = propertiesNode)
        return GridComponent(
            id = id,
            relativeSizes = sizes,
            margins = margins,
            weight = weight,
            itemTemplates = itemTemplateRules,
            weightSum = gutterMap,
            gutter = gutter,
            maxItems = contentSizeMap,
            loadMore = hasLoadMore,
            visibility = visibility
        )
    }

    /**
     * Builds a group. Children are parsed before the properties check, so a group without
     * properties still keeps them. It is the only component that passes container collections down
     * to its children.
     */
    private fun parseGroup(
        groupComponentNode: JsonNode,
        itemTemplateRules: List<ItemTemplateRule>,
        containerCollections: List<ContainerCollection>
    ): GroupComponent {
        val id = groupComponentNode[keys.id]?.asText() ?: defaults.emptyStringValue
        val children = parseChildren(groupComponentNode, itemTemplateRules, containerCollections)
        if (!groupComponentNode.hasNonNull(keys.properties)) {
            logParseError(
                keys.properties,
                ComponentType.GROUP,
                id
            )
            return GroupComponent(id = id, children = children, visibility =  defaults.visibility, applyCornerRadius = defaults.applyCornerRadius)
        }
        val propertiesNode = groupComponentNode[keys.properties]
        val sizes = parseRelativeSizes(propertiesNode)
        val margins = parseOuterMargins(propertiesNode)
        val innerMargins = parseInnerMargins(propertiesNode)
        val weight = propertiesNode[keys.weight]?.toString()?.toFloat() ?: defaults.weight
        val wrap = propertiesNode[keys.wrap]?.asBoolean() ?: defaults.wrap
        // Growth falls back through the default's name when absent, so the value always goes
        // through parseEnum.
        val growth = parseEnum(
            propertiesNode[keys.growth]?.asText() ?: defaults.growth.toString(),
            GroupComponent.Growth::class.java
        )

        val crossAxisAlignment = parseEnum(
            propertiesNode[keys.crossAxisAlignment]?.asText() ?: defaults.relativePosition.toString(),
            RelativePosition::class.java
        )

        // The alignment key becomes gravity and the crossAxisAlignment key becomes alignment in
        // the constructor below; keep this crossing when editing.
        val mainAxisAlignment = parseEnum(
            propertiesNode[keys.alignment]?.asText() ?: defaults.relativePosition.toString(),
            RelativePosition::class.java
        )
        val separatorColor = OneColor(colorValue = propertiesNode[keys.backgroundColor]?.asText() ?: defaults.transparentHex)

        // The gradient node is optional: when absent, direction and color still fall back, so
        // gradientProperty is never null.
        val gradientNode = propertiesNode[keys.gradient]

        val gradientDirection =
            parseEnum(gradientNode?.get(keys.direction)?.asText() ?: defaults.gradientDirection.toString(), GradientDirection::class.java)
        val gradientColor = OneColor(colorValue = gradientNode?.get(keys.color)?.asText() ?: defaults.transparentHex)
        val action = parseAction(propertiesNode)
        val applyCornerRadius = propertiesNode[keys.applyCornerRadius]?.asBoolean() ?: defaults.applyCornerRadius

        val gradientProperty = GradientProperty(direction = gradientDirection, oneColor = gradientColor)
        val visibility = parseVisibility(properties = propertiesNode)
        return GroupComponent(
            id = id,
            relativeSizes = sizes,
            margins = margins,
            weight = weight,
            children = children,
            action = action,
            paddings = innerMargins,
            growth = growth,
            gravity = mainAxisAlignment,
            alignment = crossAxisAlignment,
            wrap = wrap,
            backgroundColor = separatorColor,
            gradientProperty = gradientProperty,
            visibility = visibility,
            applyCornerRadius = applyCornerRadius
        )
    }

    /**
     * Builds an icon. No relative sizes or weight are read; as in stacks and images, the margin,
     * offset and padding keys fill contentWidth, contentHeight and aspectRatios.
     */
    private fun parseIcon(iconComponentNode: JsonNode): IconComponent {
        val id = iconComponentNode[keys.id]?.asText() ?: defaults.emptyStringValue
        if (!iconComponentNode.hasNonNull(keys.properties)) {
            logParseError(
                keys.properties,
                ComponentType.ICON,
                id
            )
            return IconComponent(id = id, visibility = defaults.visibility)
        }
        val propertiesNode = iconComponentNode[keys.properties]
        val margins = parseOuterMargins(propertiesNode)

        val resource = propertiesNode[keys.value]?.asText() ?: defaults.emptyStringValue
        val subType = parseEnum(
            propertiesNode[keys.subType]?.asText() ?: defaults.iconSubType.toString(),
            IconComponent.IconSubType::class.java
        )
        val size = parseEnum(
            propertiesNode[keys.size]?.asText() ?: defaults.size.toString(),
            Size::class.java
        )
        // The color key feeds the icon's color, defaulting to the transparent hex.
        val backgroundColor =
            OneColor(colorValue = propertiesNode[keys.color]?.asText() ?: defaults.transparentHex)
        val margin = parseSizeMap(
            propertiesNode, keys.margin, Int.serializer()
        )
        val offSet = parseSizeMap(
            propertiesNode, keys.offset, Int.serializer()
        )
        val padding = parseSizeMap(
            propertiesNode, keys.padding, String.serializer()
        )
        val visibility = parseVisibility(properties = propertiesNode)
        return IconComponent(
            id = id,
            margins = margins,
            value = resource,
            subType = subType,
            size = size,
            color = backgroundColor,
            visibility = visibility,
            contentWidth =  margin,
            contentHeight = offSet,
            aspectRatios = padding,
        )
    }

    /**
     * Builds an image. Without properties it returns early with only the id, default visibility
     * and the default corner radius flag.
     */
    private fun parseImage(
        imageComponentNode: JsonNode
    ): ImageComponent {
        val id = imageComponentNode[keys.id]?.asText() ?: defaults.emptyStringValue
        if (!imageComponentNode.hasNonNull(keys.properties)) {
            logParseError(
                keys.properties,
                ComponentType.IMAGE,
                id
            )
            return ImageComponent(
                id = id,
                visibility = defaults.visibility,
                applyCornerRadius = defaults.applyCornerRadius
            )
        }
        val propertiesNode = imageComponentNode[keys.properties]
        val sizes = parseRelativeSizes(propertiesNode)
        val margins = parseOuterMargins(propertiesNode)
        val weight = propertiesNode[keys.weight]?.toString()?.toFloat() ?: defaults.weight
        val padding = parseSizeMap(
            propertiesNode, keys.padding, String.serializer()
        )
        val margin = parseSizeMap(
            propertiesNode, keys.margin, Int.serializer()
        )
        val offSet = parseSizeMap(
            propertiesNode, keys.offset, Int.serializer()
        )
        val resource = propertiesNode[keys.value]?.asText() ?: defaults.emptyStringValue
        val contentMode = parseEnum(
            propertiesNode[keys.contentMode]?.asText() ?: defaults.contentMode.toString(),
            ImageComponent.ContentMode::class.java
        )
        // Gradients are read from the same properties node; no gradients key gives an empty list.
        val gradients = parseImageGradients(imagePropertiesNode = propertiesNode)
        val applyCornerRadius = propertiesNode[keys.applyCornerRadius]?.asBoolean() ?: defaults.applyCornerRadius

        val visibility = parseVisibility(properties = propertiesNode)
        return ImageComponent(
            id = id,
            relativeSizes = sizes,
            margins = margins,
            weight = weight,
            aspectRatios = padding,
            contentWidth = margin,
            contentHeight = offSet,
            value = resource,
            contentMode = contentMode,
            gradients = gradients,
            visibility = visibility,
            applyCornerRadius = applyCornerRadius
        )
    }

    /**
     * The Json configuration is shared through this companion, so every instance decodes the same
     * way.
     */
    companion object {
        /**
         * Internal visibility lets other code in the module reuse this exact configuration.
         * ignoreUnknownKeys lets payloads carry fields the models do not declare. isLenient
         * accepts loosely quoted JSON.
         */
        internal val json =
            Json {
                ignoreUnknownKeys = true
                isLenient = true
                // Combines the polymorphic registrations of ads and actions
                serializersModule = Advertisement.serializersModule + OneAction.serializersModule
            }
    }
}
