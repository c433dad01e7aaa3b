package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

/**
 * Configuration for the TV menu.
 *
 * @param visibility Controls when the menu is visible.
 * @param scrollMode Controls how the menu scrolls.
 */
@Serializable
data class TvMenu(
  val visibility: MenuVisibility = MenuVisibility.TOP_LEVEL,
  val scrollMode: MenuScrollMode = MenuScrollMode.SCROLLING,
) {
  /** Controls when the menu is visible. */
  enum class MenuVisibility {
    /** Menu is always visible. */
    ALWAYS,

    /** Menu is visible only at the top level. */
    TOP_LEVEL,
  }

  /** Controls how the menu scrolls. */
  enum class MenuScrollMode {
    /** Menu stays fixed. */
    STICKY,

    /** Menu scrolls with content. */
    SCROLLING,
  }
}
