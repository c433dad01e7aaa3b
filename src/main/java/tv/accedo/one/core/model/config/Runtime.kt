/*
 * Runtime config that reads its S3 settings from the "legacy.json" key and uses defaults when that
 * key is absent.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Runtime(
    @SerialName("legacy.json")
    val s3Config: S3Config = S3Config()
)
