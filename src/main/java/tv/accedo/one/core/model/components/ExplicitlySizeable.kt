package tv.accedo.one.core.model.components

/**
 * Represents a contract for UI components that can have explicit size configurations.
 * This interface allows for defining aspect ratios, content heights, and content widths
 * for different screen sizes.
 */
interface ExplicitlySizeable {
    /**
     * Aspect ratios for various screen sizes defined as HashMap with SizeEnum keys.
     */
    val aspectRatios: HashMap<SizeEnum, String>
    /**
     * Content heights for various screen sizes defined as HashMap with SizeEnum keys.
     */
    val contentHeight: HashMap<SizeEnum, Int>
    /**
     * Content widths for various screen sizes defined as HashMap with SizeEnum keys.
     */
    val contentWidth: HashMap<SizeEnum, Int>
}
