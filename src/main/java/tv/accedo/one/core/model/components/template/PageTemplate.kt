/*
 * Describes a page as a root component, a scroll direction and a loosely typed property map, with
 * getters that pull nested style values out of that map. Each getter casts step by step with as?,
 * so a missing key or a value of another type yields null instead of throwing.
 */
package tv.accedo.one.core.model.components.template

import tv.accedo.one.core.model.components.OneComponent
import tv.accedo.one.core.model.components.defaultValues

data class PageTemplate(
    override val id: String = defaultValues.emptyStringValue,
    override val component: OneComponent = defaultValues.unimplementedComponent,
    val scrollDirection: ScrollDirection = defaultValues.scrollDirection,
    val properties: Map<String, Any> = LinkedHashMap(),
): GenericTemplate {

    enum class ScrollDirection {
        VERTICAL, HORIZONTAL, NONE
    }

    fun getTitle(): String? {
        return properties["title"] as? String
    }

    fun getNavBarStyleBackground(): String? {
        // Each nested level must be a HashMap instance; any other Map type at any level makes the
        // result null.
        val navBar = properties["navBar"] as? HashMap<*,*>
        val navBarStyle = navBar?.get("style") as? HashMap<*,*>
        return navBarStyle?.get("background") as? String
    }

    fun getMenuStyleBackground(): String? {
        val menu = properties["menu"] as? HashMap<*,*>
        val menuStyle = menu?.get("style") as? HashMap<*,*>
        return menuStyle?.get("background") as? String
    }

    fun getMenuStyleFocus(): String? {
        val menu = properties["menu"] as? HashMap<*,*>
        val menuStyle = menu?.get("style") as? HashMap<*,*>
        return menuStyle?.get("focus") as? String
    }

    fun getNavBarStyleCenterType(): String? {
        val navBar = properties["navBar"] as? HashMap<*,*>
        val navBarStyle = navBar?.get("style") as? HashMap<*,*>
        // Walks properties.navBar.style.center to "type"; getNavBarStyleCenterValue follows the
        // same path to "value".
        val navBarStyleCenter = navBarStyle?.get("center") as? HashMap<*,*>
        return navBarStyleCenter?.get("type") as? String
    }

    fun getNavBarStyleCenterValue(): String? {
        val navBar = properties["navBar"] as? HashMap<*,*>
        val navBarStyle = navBar?.get("style") as? HashMap<*,*>
        val navBarStyleCenter = navBarStyle?.get("center") as? HashMap<*,*>
        return navBarStyleCenter?.get("value") as? String
    }

    fun getApplyTopPadding(): Boolean {
        // Only the String "true" matches; a Boolean true stored under this key compares unequal
        // and gives false.
        return properties["applyTopPadding"] == "true"
    }
}
