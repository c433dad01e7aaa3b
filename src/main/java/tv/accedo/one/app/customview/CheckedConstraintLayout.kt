/*
 * Makes a ConstraintLayout Checkable, so a selector drawable can react to state_checked.
 * setChecked stores the flag and refreshes the drawable state. onCreateDrawableState then adds the
 * checked state.
 */
package tv.accedo.one.app.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout

class CheckedConstraintLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), Checkable {

  companion object {
    private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
  }

  private var checked = false

  override fun isChecked(): Boolean {
    return checked
  }

  override fun onCreateDrawableState(extraSpace: Int): IntArray {
    // Reserves one extra slot for state_checked before merging it in.
    val drawableState = super.onCreateDrawableState(extraSpace + 1)
    if (isChecked) {
      mergeDrawableStates(drawableState, CHECKED_STATE_SET)
    }
    return drawableState
  }

  override fun setChecked(checked: Boolean) {
    // Skips the refresh when the value is unchanged.
    if (this.checked != checked) {
      this.checked = checked
      refreshDrawableState()
    }
  }

  override fun toggle() {
    setChecked(!checked)
  }
}
