/*
 * Declares a Hilt-injectable fragment that adds nothing to `BaseFragment`.
 */
package tv.accedo.one.app.uitest

import base.BaseFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class UiTestFragment : BaseFragment()
