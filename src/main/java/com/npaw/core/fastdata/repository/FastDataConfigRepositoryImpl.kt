/*
 * Supplies fast-data configuration straight from CoreAnalytics, passing a null or value through
 * unchanged.
 */
package com.npaw.core.fastdata.repository

import com.npaw.core.CoreAnalytics
import com.npaw.core.fastdata.FastDataConfig

class FastDataConfigRepositoryImpl(private val coreAnalytics: CoreAnalytics) : FastDataConfigRepository {
    override fun getFastDataConfig(): FastDataConfig? {
        return coreAnalytics.getFastDataConfig()
    }
}
