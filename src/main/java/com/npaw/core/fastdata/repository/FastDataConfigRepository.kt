/*
 * Abstracts where fast-data configuration comes from; callers must handle a null result.
 */
package com.npaw.core.fastdata.repository

import com.npaw.core.fastdata.FastDataConfig

interface FastDataConfigRepository {
    fun getFastDataConfig(): FastDataConfig?
}
