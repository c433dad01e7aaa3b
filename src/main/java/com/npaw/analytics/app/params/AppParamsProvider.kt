/*
 * Implements ParamsProviders by returning a list of source objects built from the constructor's
 * three dependencies.
 */
package com.npaw.analytics.app.params

import com.npaw.analytics.app.AppAnalytics
import com.npaw.core.CoreAnalytics
import com.npaw.core.options.AnalyticsOptions
import com.npaw.shared.core.params.repository.ParamsProviders

class AppParamsProvider(
    private val analyticsOptions: AnalyticsOptions,
    private val core: CoreAnalytics,
    private val appAnalytics: AppAnalytics
) : ParamsProviders {

    /**
     * Each call builds a new list in fixed order: options, appAnalytics, core, then
     * core.coreParams read at call time.
     */
    override fun getProviders() = mutableListOf<Any>().apply {
        add(analyticsOptions)
        add(appAnalytics)
        add(core)
        add(core.coreParams)
    }
}
