package tv.accedo.one.dynamicui.utils

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.dynamicui.SelectionCallback

class SnapPositionHelper : LinearSnapHelper() {

  private var recyclerView: RecyclerView? = null
  private var layoutManager: LinearLayoutManager? = null

  override fun attachToRecyclerView(recyclerView: RecyclerView?) {
    super.attachToRecyclerView(recyclerView)
    this.recyclerView = recyclerView
    // Null unless the manager is a LinearLayoutManager, in which case scrollAndSnap and snapToView
    // do nothing.
    layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
  }

  fun setOnSnapPositionChangeListener(onSnapPositionChangeListener: SelectionCallback) {
    // Has effect only after attachToRecyclerView, and each call adds another scroll listener.
    recyclerView?.addOnScrollListener(
      SnapOnScrollListener(this, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL, onSnapPositionChangeListener)
    )
  }

  /**
   * Get the index of the position that the RecyclerView is snapped to.
   */
  fun getSnapPosition(): Int {
    return recyclerView?.layoutManager?.let { layoutManager ->
      val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
      layoutManager.getPosition(snapView)
    } ?: RecyclerView.NO_POSITION
  }

  /**
   * Scrolls programmatically to the given position and snaps to it.
   */
  fun scrollAndSnap(scrollItem : Int) {
    recyclerView?.let {
      val layoutManager = layoutManager ?: return@let
      val recyclerView = this.recyclerView ?: return@let
      recyclerView.scrollToPosition(scrollItem)
      // Posted so that the lookup runs after the layout that scrollToPosition triggers.
      recyclerView.post {
        // Snaps to scrollItem if its view has been laid out.
        val view = layoutManager.findViewByPosition(scrollItem)
        if (view != null) {
          snapToView(view)
        }
      }
    }

  }

  /**
   * Smoothly scrolls so that the given view ends up in its snapped position.
   */
  fun snapToView(view: View) {
    recyclerView?.let {
      val layoutManager = layoutManager ?: return@let
      val recyclerView = this.recyclerView ?: return@let
      // A null distance becomes zero, so the scroll does nothing.
      val snapDistance = calculateDistanceToFinalSnap(layoutManager, view) ?: intArrayOf(0, 0)
      recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1])
    }
  }
}
