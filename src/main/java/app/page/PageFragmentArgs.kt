/*
 * Holds the arguments of a page screen as one immutable value and converts it to and from a Bundle
 * or a SavedStateHandle, using each property name as the key. The two to-methods write every
 * field. The two from-methods read the fields back and fall back to the constructor defaults when
 * a key is absent: an empty pageId and null for the rest. The two object fields are stored as
 * Parcelable when their class implements it, otherwise as Serializable, and reading accepts either
 * form.
 */
package app.page

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import tv.accedo.one.core.model.ItemSearchParams
import tv.accedo.one.core.model.content.ContentItem

/**
 * pageId is the only non-null property. The other four may be null, and the data class gives value
 * equality and copy over all five.
 */
data class PageFragmentArgs(
  val pageId: String = "",
  val itemId: String? = null,
  val itemType: String? = null,
  val itemSearchParams: ItemSearchParams? = null,
  val contentItem: ContentItem? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // putString also writes a null value under its key, so fromBundle later finds the key and
    // reads null, which matches the default.
    result.putString("pageId", this.pageId)
    result.putString("itemId", this.itemId)
    result.putString("itemType", this.itemType)
    // The branch is chosen from the declared class, not from the runtime value. A null
    // itemSearchParams is therefore still written under its key, and the key is left out only when
    // the class implements neither interface.
    if (Parcelable::class.java.isAssignableFrom(ItemSearchParams::class.java)) {
      result.putParcelable("itemSearchParams", this.itemSearchParams as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(ItemSearchParams::class.java)) {
      result.putSerializable("itemSearchParams", this.itemSearchParams as Serializable?)
    }
    if (Parcelable::class.java.isAssignableFrom(ContentItem::class.java)) {
      result.putParcelable("contentItem", this.contentItem as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(ContentItem::class.java)) {
      result.putSerializable("contentItem", this.contentItem as Serializable?)
    }
    return result
  }

  /**
   * Writes the same keys with the same Parcelable-before-Serializable choice as toBundle, so
   * fromSavedStateHandle reads the result back field for field.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("pageId", this.pageId)
    result.set("itemId", this.itemId)
    result.set("itemType", this.itemType)
    if (Parcelable::class.java.isAssignableFrom(ItemSearchParams::class.java)) {
      result.set("itemSearchParams", this.itemSearchParams as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(ItemSearchParams::class.java)) {
      result.set("itemSearchParams", this.itemSearchParams as Serializable?)
    }
    if (Parcelable::class.java.isAssignableFrom(ContentItem::class.java)) {
      result.set("contentItem", this.contentItem as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(ContentItem::class.java)) {
      result.set("contentItem", this.contentItem as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PageFragmentArgs {
      // Uses this class's loader so that the bundle can find the custom Parcelable classes when it
      // unparcels itemSearchParams and contentItem.
      bundle.setClassLoader(PageFragmentArgs::class.java.getClassLoader())
      val __pageId : String
      // A missing key yields the empty default. A key that is present with a null value throws
      // instead, so a bundle built with putString("pageId", null) fails here.
      if (bundle.containsKey("pageId")) {
        var __pageId1 : String? = bundle.getString("pageId")
        if (__pageId1 == null) {
          throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value.")
        } else {
          __pageId = __pageId1
        }
      } else {
        __pageId = ""
      }
      val __itemId : String?
      if (bundle.containsKey("itemId")) {
        __itemId = bundle.getString("itemId")
      } else {
        __itemId = null
      }
      val __itemType : String?
      if (bundle.containsKey("itemType")) {
        __itemType = bundle.getString("itemType")
      } else {
        __itemType = null
      }
      val __itemSearchParams : ItemSearchParams?
      if (bundle.containsKey("itemSearchParams")) {
        // The check runs against the class, so it gives the same answer on every call. If the key
        // holds an object of another type, the cast throws a ClassCastException.
        if (Parcelable::class.java.isAssignableFrom(ItemSearchParams::class.java) ||
            Serializable::class.java.isAssignableFrom(ItemSearchParams::class.java)) {
          __itemSearchParams =
              bundle.get("itemSearchParams") as ItemSearchParams?
        } else {
          throw UnsupportedOperationException(ItemSearchParams::class.java.getName() +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __itemSearchParams = null
      }
      val __contentItem : ContentItem?
      if (bundle.containsKey("contentItem")) {
        if (Parcelable::class.java.isAssignableFrom(ContentItem::class.java) ||
            Serializable::class.java.isAssignableFrom(ContentItem::class.java)) {
          __contentItem = bundle.get("contentItem") as ContentItem?
        } else {
          throw UnsupportedOperationException(ContentItem::class.java.getName() +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __contentItem = null
      }
      return PageFragmentArgs(__pageId, __itemId, __itemType, __itemSearchParams, __contentItem)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PageFragmentArgs {
      val __pageId : String
      // As in fromBundle, an absent pageId becomes empty, but a stored null throws an
      // IllegalArgumentException.
      if (savedStateHandle.contains("pageId")) {
        var __pageId1 : String? = savedStateHandle.get("pageId")
        if (__pageId1 == null) {
          throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value")
        } else {
          __pageId = __pageId1
        }
      } else {
        __pageId = ""
      }
      val __itemId : String?
      if (savedStateHandle.contains("itemId")) {
        __itemId = savedStateHandle.get("itemId")
      } else {
        __itemId = null
      }
      val __itemType : String?
      if (savedStateHandle.contains("itemType")) {
        __itemType = savedStateHandle.get("itemType")
      } else {
        __itemType = null
      }
      val __itemSearchParams : ItemSearchParams?
      if (savedStateHandle.contains("itemSearchParams")) {
        if (Parcelable::class.java.isAssignableFrom(ItemSearchParams::class.java) ||
            Serializable::class.java.isAssignableFrom(ItemSearchParams::class.java)) {
          __itemSearchParams = savedStateHandle.get("itemSearchParams")
        } else {
          throw UnsupportedOperationException(ItemSearchParams::class.java.getName() +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __itemSearchParams = null
      }
      val __contentItem : ContentItem?
      if (savedStateHandle.contains("contentItem")) {
        if (Parcelable::class.java.isAssignableFrom(ContentItem::class.java) ||
            Serializable::class.java.isAssignableFrom(ContentItem::class.java)) {
          __contentItem = savedStateHandle.get("contentItem")
        } else {
          throw UnsupportedOperationException(ContentItem::class.java.getName() +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __contentItem = null
      }
      // The values are passed by position, and the order must match the constructor: pageId,
      // itemId, itemType, itemSearchParams, contentItem.
      return PageFragmentArgs(__pageId, __itemId, __itemType, __itemSearchParams, __contentItem)
    }
  }
}
