/*
 * Shorter property access to the owning Application through getApplication.
 */
package app.ui.style

import android.app.Application
import androidx.lifecycle.AndroidViewModel

inline val AndroidViewModel.application2: Application
    get() = getApplication()
