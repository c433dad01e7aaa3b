package style

import android.widget.EditText

/**
 * Shows the field as bare text, as on phones and tablets where the search screen's navigation bar
 * frames it: no box behind it and no icons beside it. Text colours and appearance stay as styled.
 */
fun EditText.applyTextOnlyStyle() {
    background = null
    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
}
