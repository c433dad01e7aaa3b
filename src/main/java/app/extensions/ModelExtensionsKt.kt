package app.extensions

import android.content.pm.ActivityInfo
import android.net.Uri
import androidx.annotation.StyleRes
import com.bloomberg.btva.R
import logging.Logger
import app.platform.PlaybackTimeConverter
import databinding.condition.BindingDictionary
import databinding.condition.BindingDictionaryFactory
import databinding.condition.ConditionEvaluator
import databinding.condition.KeyPathException
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.ItemSearchParams
import tv.accedo.one.core.model.OneActionAuthenticate
import tv.accedo.one.core.model.OneActionNavigateInternal
import tv.accedo.one.core.model.components.Condition
import tv.accedo.one.core.model.components.TextClass
import tv.accedo.one.core.model.config.General
import tv.accedo.one.core.model.config.MoreItem
import tv.accedo.one.core.model.config.Theme
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.model.content.DownloadDescriptor
import tv.accedo.one.core.model.content.PaginatedResponse
import tv.accedo.one.core.model.content.PlaybackDescriptor
import tv.accedo.one.core.model.content.VideoStream
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin
import tv.accedo.one.core.plugins.interfaces.IapPlugin
import tv.accedo.one.core.plugins.interfaces.VideoAds
import java.util.Calendar

/**
 * Menu destinations that are only available to logged in users.
 */
val loginRequiredDestinations = listOf("WATCH_HISTORY", "FAVORITES")

/**
 * Matches a name of letters and digits followed by one or more numeric index groups, so
 * "title[1][0]" matches but "title", "title[]" and "title[-1]" do not.
 */
val keyPathRegex: Regex by lazy {
  Regex("^([a-zA-Z0-9]+)(\\[(\\d+)\\])+$")
}

/** The same lookup, called with the source as the first argument. */
@JvmName("getValueByKeyPathOf")
fun getValueByKeyPath(source: Any, keyPath: List<String>): Any? = source.getValueByKeyPath(keyPath)

/**
 * Extract requested data by key path from object through reflection.
 *
 * @param keyPath list of keys, outermost first, by which to extract the data.
 */
fun Any.getValueByKeyPath(keyPath: List<String>): Any? {
  // An empty path yields null, not the receiver itself.
  if (keyPath.isEmpty()) return null

  val key = keyPath.first()

  val nestedValue = try {
    if (this is Map<*, *>) {
      if (key.matches(keyPathRegex)) {
        // for list eg. key = "title[1][0]"
        val keyParts = key.split("[").map { it.removeSubString("]") }
        // For "title[1][0]" the split gives ["title", "1]", "0]"], and stripping "]" leaves
        // ["title", "1", "0"], so the indexes are [1, 0].
        val indexes = keyParts.toList().takeLast(keyParts.size - 1).map { it.toInt() }

        // Throws if the named entry is not a List; the catch below turns that into null.
        getNestedValue(this[keyParts.first()] as List<*>, indexes)
      } else {
        this[key]
      }
    } else {
      // getDeclaredField only sees fields declared on this exact class, not inherited ones; a
      // missing field throws NoSuchFieldException and ends as null.
      val field = javaClass.getDeclaredField(key)

      field.isAccessible = true

      field.get(this)
    }
  } catch (e: Exception) {
    // Every lookup failure is logged and produces null, which stops the recursion below.
    Logger.error(e, "Failed to extract $key from object $this.")

    null
  }

  if (keyPath.size == 1) {
    return nestedValue
  }

  // Recurses with the remaining keys; a null at any level makes the whole lookup null.
  return nestedValue?.getValueByKeyPath(keyPath.takeLast(keyPath.size - 1))
}

// Get nested value
private fun getNestedValue(rootList: List<*>, indexes: List<Int>): Any? {
  var list = rootList
  var index = indexes

  // Requires at least one index, which the key path regex guarantees; every level except the last
  // must itself be a List.
  while (index.size != 1) {
    list = list[index.first()] as List<*>
    index = index.takeLast(index.size - 1)
  }

  return list[index.first()]
}

/**
 * Convert orientation setting from [General.ScreenOrientation] to [ActivityInfo] value
 */
fun General.ScreenOrientation.Orientation.toActivityInfoOrientation() = when (this) {
  General.ScreenOrientation.Orientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
  General.ScreenOrientation.Orientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
  General.ScreenOrientation.Orientation.UNSPECIFIED -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}

/**
 * Get the drawable name suffix for the given icon type.
 */
fun Theme.IconType.toIconSuffix(): String = when (this) {
  Theme.IconType.FILL -> "_fill"
  Theme.IconType.OUTLINE -> "_outline"
  Theme.IconType.MODERN -> "_modern"
}

/**
 * Get the text appearance style for the given text class.
 */
@StyleRes
fun TextClass.toTextAppearance(): Int = when (this) {
  TextClass.BODY -> R.style.TextAppearance_Body
  TextClass.CALLOUT -> R.style.TextAppearance_Callout
  TextClass.CAPTION_1 -> R.style.TextAppearance_Caption1
  TextClass.CAPTION_2 -> R.style.TextAppearance_Caption2
  TextClass.FOOTNOTE -> R.style.TextAppearance_Footnote
  TextClass.HEADLINE -> R.style.TextAppearance_Headline
  TextClass.SUBTITLE -> R.style.TextAppearance_Subtitle
  TextClass.TITLE_1 -> R.style.TextAppearance_Title1
  TextClass.TITLE_2 -> R.style.TextAppearance_Title2
  TextClass.TITLE_3 -> R.style.TextAppearance_Title3
  TextClass.TITLE -> R.style.TextAppearance_Title
}

/**
 * Convert a playback timestamp to content time using the first ad integration able to do so.
 * Returns the timestamp unchanged if there is none.
 */
fun List<VideoAds>?.getContentTimeMillis(timestampMs: Long): Long {
  // The first converter in list order wins.
  val converter = this?.firstOrNull { it is PlaybackTimeConverter } as? PlaybackTimeConverter

  return converter?.getContentTimeMillis(timestampMs) ?: timestampMs
}

/**
 * Get value from key from a map. If the key doesn't exist, then it will return default value.
 */
fun <V> Map<String, V>.getOrDefaultValue(key: String, defaultValue: V) = when {
  // containsKey keeps an explicit null value as null instead of replacing it with the default.
  this.containsKey(key) -> this[key]
  else -> defaultValue
}

/**
 * Get parental guidance rating based on keypath in configuration.
 */
fun List<Map<String, String>>?.getParentalGuidanceRating(): Pair<String, String>? {
  val keyPath = "app.parentalGuidanceSystem"
  val resolvedPath = if (keyPath.contains("{{")) ThemeBindings.resolve(keyPath) else keyPath
  // A missing or non-String system throws here, before the rating list is even checked.
  val system = ThemeBindings.dictionary.getValueByKeyPath(resolvedPath.split(".")) as? String
    ?: throw KeyPathException("KeyPath lookup for path '$keyPath' has failed.")

  return when {
    this.isNullOrEmpty() -> null
    (this.size == 1) || system == "" -> {
      this.first().toParentalRating()
    }

    else -> {
      val parentalRating = this.find {
        it["type"] == system
      }

      // Null when no rating has the configured type.
      parentalRating.toParentalRating()
    }
  }
}

/**
 * Convert a rating map to a pair of rating resource name and rating value.
 */
private fun Map<String, String>?.toParentalRating(): Pair<String, String>? {
  if (this == null) return null

  return try {
    // Type "MPAA" with value "PG-13" becomes "mpaa_pg_13", and "13+" becomes "13plus"; a missing
    // key turns into the text "null".
    val text = "${this["type"].toString().lowercase()}_${this["value"].toString().lowercase()}".replace("+", "plus").replace("-", "_")

    Pair("rating_$text", this["value"].toString())
  } catch (e: Exception) {
    // Failed to extract the value, just return null.
    null
  }
}

/**
 * Helper method to return a list only if it is not null and not empty.
 */
fun <T> List<T>?.nonEmptyOrNull(): List<T>? = if (this.isNullOrEmpty()) null else this

/**
 * Convert payload for ConsentManagementPlugin.
 */
fun ConsentManagementPlugin.ConsentState.toConsentPayload(): BindingDictionary {
  return BindingDictionaryFactory.createDictionary(
    "user",
    mapOf(
      "consent" to
        mapOf(
          "type" to type.toString(),
          "ccpa" to ccpa,
          "gdpr" to gdpr,
          "extras" to extras,
          "optOut" to optOut
        )
    )
  )
}

/**
 * Extension method of [PaginatedResponse] to construct [BindingContext] only for screens using pagination/scrolling.
 * This context would be current feed, search result count and feed item count.
 */
fun PaginatedResponse.buildFeedContext(feed: String): BindingContext {
  val feedBinding = BindingDictionaryFactory.createDictionary(
    "feed",
    mapOf(
      "info" to feed,
      "collection" to collection,
      "pageInfo" to
        mapOf(
          "pageSize" to pageInfo.pageSize,
          "total" to pageInfo.total
        )
    )
  )
  // The query text comes from the "q" parameter and is null when the feed has none.
  val searchResultsBinding = if (feed.contains("/search")) {
    BindingDictionaryFactory.createDictionary(
      "searchResults",
      mapOf(
        "count" to pageInfo.total,
        "searchQuery" to
          mapOf(
            "text" to Uri.parse(feed).getQueryParameter("q")
          )
      )
    )
  } else {
    null
  }

  return BindingDictionaryFactory.createBindingContext(
    feedBinding,
    searchResultsBinding,
    BindingDictionaryFactory.createDictionary(
      "count",
      pageInfo.total
    )
  )
}

/**
 * Get MoreMenuItem section list with personalised subscription items.
 */
fun List<MoreItem>.arrangeSubscriptionItems(): List<MoreItem> {
  val subscriptionGroup = this.filter { it.subType == "subscriptions" }
  if (subscriptionGroup.isEmpty()) return this

  val nonSubscriptionItems = this.filter { it.subType != "subscriptions" }.toMutableList()

  val keyPath = "user.subscriptions"
  val resolvedPath = if (keyPath.contains("{{")) ThemeBindings.resolve(keyPath) else keyPath
  @Suppress("UNCHECKED_CAST")
  val personalizedList = ThemeBindings.dictionary.getValueByKeyPath(resolvedPath.split(".")) as? List<Map<String, Any?>> ?: listOf()
  // Every item before the first subscription item is a non-subscription item, so this index points
  // to the same spot in the filtered list.
  val indexedMenuItemGroupList = this.indexOf(subscriptionGroup.first())

  val subList = mutableListOf<MoreItem>()
  // The subscription group is repeated once per subscription. With 2 subscriptions and 3 template
  // items this gives 6 items, grouped by subscription. With no subscriptions the group is removed
  // entirely.
  personalizedList.forEachIndexed { index, _ ->
    subscriptionGroup.forEach { groupItem ->
      val modifiedItem = groupItem.copy(
        title = groupItem.title.rewriteSubscriptionPath(index),
        text = groupItem.text?.rewriteSubscriptionPath(index),
        visibility = groupItem.visibility?.indexConditionSubjects(index)
      )

      subList.add(modifiedItem)
    }
  }

  nonSubscriptionItems.addAll(indexedMenuItemGroupList, subList)

  return nonSubscriptionItems
}

/**
 * Points a `user.subscription.` binding path to the subscription at [index].
 */
private fun String.rewriteSubscriptionPath(index: Int): String {
  // "user.subscription.name" with index 1 becomes "user.subscriptions[1].name"; paths already
  // using "user.subscriptions" do not match and stay unchanged.
  return this.replace("user.subscription.", "user.subscriptions[$index].")
}

/**
 * Conditionally append the subject to add the index of a subscription.
 */
fun Condition.indexConditionSubjects(index: Int): Condition {
  // Nested conditions are rewritten recursively so every subject in the tree gets the same index.
  return copy(
    subject = subject?.rewriteSubscriptionPath(index),
    conditions = conditions?.map { it.indexConditionSubjects(index) }
  )
}

/**
 * Get the expiry time of purchase in milliseconds
 */
fun IapPlugin.OnePurchase.calculateExpiryMillis(skuDetails: IapPlugin.SkuDetails): Long {
  val calendar = Calendar.getInstance()
  calendar.timeInMillis = this.purchaseTime

  // An unknown period adds nothing, so the expiry equals the purchase time. Calendar clamps month
  // ends, so Jan 31 plus "P1M" gives the last day of February.
  when (skuDetails.period) {
    "P1M" -> calendar.add(Calendar.MONTH, 1)
    "P1W" -> calendar.add(Calendar.DATE, 7)
    "P1Y" -> calendar.add(Calendar.YEAR, 1)
    "P2M" -> calendar.add(Calendar.MONTH, 2)
    "P2W" -> calendar.add(Calendar.DATE, 14)
    "P3M" -> calendar.add(Calendar.MONTH, 3)
    "P6M" -> calendar.add(Calendar.MONTH, 6)
  }

  return calendar.timeInMillis
}

/**
 * Get the IAP period translation
 */
val IapPlugin.SkuDetails.iapPeriodKey: String
  get() = when (this.period) {
    "P1M" -> ThemeBindings.translate("iap.month", count = 1)
    "P1W" -> ThemeBindings.translate("iap.week", count = 1)
    "P1Y" -> ThemeBindings.translate("iap.year", count = 1)
    "P2M" -> ThemeBindings.translate("iap.month", count = 2)
    "P2W" -> ThemeBindings.translate("iap.week", count = 2)
    "P3M" -> ThemeBindings.translate("iap.month", count = 3)
    "P6M" -> ThemeBindings.translate("iap.month", count = 6)
    else -> ""
  }

/**
 * Check if any of the ads playing status = true
 */
val List<VideoAds>?.isAnyAdBeingPlayed: Boolean
  get() = this?.any { it.isAdsBeingPlayed } ?: false

/**
 * Check if any of the ads overlay is showing or not
 */
val List<VideoAds>?.isAnyOverlayShowing: Boolean
  get() = this?.any { it.isOverlayShowing } ?: false

/**
 * Filter the list by from and to index
 */
fun <T> List<T>.safeSubList(fromIndex: Int, toIndex: Int): List<T> {
  // For size 5, (3, 10) becomes (3, 5). A from index still greater than the to index after
  // clamping makes subList throw.
  val from = fromIndex.coerceIn(0, size)
  val to = toIndex.coerceIn(0, size)

  return subList(from, to)
}

/**
 * Find the [MoreItem] with the given internal id, searching nested items recursively.
 */
fun List<MoreItem>.findItemByInternalId(internalId: String): MoreItem? {
  this.forEach { moreItem ->
    if (moreItem.internalId == internalId) {
      return moreItem
    }

    // Depth-first search in list order; the first match wins, even one nested under an earlier
    // sibling.
    moreItem.items.findItemByInternalId(internalId)?.let { return it }
  }

  return null
}

/**
 * Pre-order traversal: the action runs on a parent before its children.
 */
fun List<MoreItem>.forEachMenuItemRecursive(action: (item: MoreItem) -> Unit) {
  this.forEach { item ->
    action(item)
    item.items.forEachMenuItemRecursive(action)
  }
}

/**
 * Filter menu items by condition and action.
 *
 * @param bindingContext binding context to evaluate condition.
 * @param isAccountsEnabled if base feature accounts is enabled by configuration.
 * @param isLoggedIn if the user is currently logged in.
 */
fun List<MoreItem>.filterMenuItems(
  bindingContext: BindingContext,
  isAccountsEnabled: Boolean,
  isLoggedIn: Boolean
): List<MoreItem> {
  return this.filter {
    // Authenticate actions are dropped when accounts are disabled.
    isAccountsEnabled || it.action !is OneActionAuthenticate
  }.filter { item ->
    val isNotLoginRequired = when {
      // Login gating applies only when accounts are enabled and the user is logged out; items
      // without an internal navigate action always pass this filter.
      !isAccountsEnabled || isLoggedIn -> true
      else -> (item.action as? OneActionNavigateInternal)?.parameters?.destination?.let(loginRequiredDestinations::contains) != true
    }

    isNotLoginRequired
  }.filter { item ->
    item.visibility == null || ConditionEvaluator.evaluate(item.visibility!!, bindingContext)
  }
}

/**
 * Extension method for [PlaybackDescriptor.PlaybackInfo] to get preferred video stream from the available.
 */
fun PlaybackDescriptor.PlaybackInfo.selectPreferredStream(types: List<Enum<*>> = listOf(VideoStream.StreamType.HLS, VideoStream.StreamType.DASH)): VideoStream? = videoStreams
  // Keep unprotected or Widevine protected streams
  .filter { stream ->
    return@filter stream.drms.isEmpty() || stream.drms.any { it.type == "WIDEVINE" }
  }
  .filter { types.contains(it.streamType) || types.contains(it.containerType) }
  .minByOrNull { it.resolution.order }

/**
 * Extension method for [ItemSearchParams] that returns true if there's any
 * season or episode indexes included in the search parameters.
 */
fun ItemSearchParams.hasSeasonOrEpisode(): Boolean = (this.season > 0 || this.episode > 0)

/**
 * Checks if the [DownloadDescriptor] is expired
 */
fun DownloadDescriptor.isDownloadExpired(now: Long): Boolean = !this.validity.expiresAt.isBlank() && this.validity.expiresAtTimestamp <= now

/**
 * Get the items of this page that fall within [maxItems] across all pages.
 */
fun PaginatedResponse.limitToMaxItems(maxItems: Int): List<ContentItem> {
  // Pages are 1-based: page 3 with pageSize 20 gives an offset of 40.
  val offset = (pageInfo.page - 1) * pageInfo.pageSize

  // With maxItems 50, offset 40 and 20 items on the page, only the first 10 are kept.
  return if (data.size + offset >= maxItems) data.take(maxItems - offset) else data
}

/**
 * Checks if more pages can be loaded without exceeding [maxItems].
 */
fun PaginatedResponse.hasMoreWithinLimit(maxItems: Int): Boolean =
  if ((pageInfo.page - 1) * pageInfo.pageSize + data.size >= maxItems) false else pageInfo.hasMore
