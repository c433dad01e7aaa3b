package app.epg

/**
 * Integer codes for EPG layouts, compared against channelViewType.
 */
object EpgViewTypes {
    const val VIEW_TYPE_1 = 1
    const val VIEW_TYPE_2 = 2
    const val VIEW_TYPE_3 = 3
    const val VIEW_TYPE_4 = 4
}
