/*
 * Implements ConfigService by reading the config from a bundled raw JSON resource and forwarding
 * every other call to the wrapped configService.
 */
package app.remote.api

import android.app.Application
import androidx.annotation.RawRes
import app.extensions.readRawResource
import component.parser.ComponentParser
import tv.accedo.one.core.model.config.OneConfig

class FallbackConfigService(
  private val application: Application,
  private val oneParser: ComponentParser,
  private val configService: ConfigService,
  @RawRes private val coreJsonResId: Int
) : ConfigService {
  /**
   * formFactors is ignored. The resource text is decoded with the parser's Json, so malformed
   * content throws a kotlinx.serialization exception here.
   */
  override suspend fun getConfig(formFactors: String): OneConfig {
    return oneParser.json.decodeFromString(
      OneConfig.serializer(), application.readRawResource(coreJsonResId))
  }

  override suspend fun getEnv(bootstrapUrl: String) = configService.getEnv(bootstrapUrl)

  override suspend fun getMenu(formFactors: String) = configService.getMenu(formFactors)

  override suspend fun getLocales() = configService.getLocales()

  override suspend fun getTranslations(locale: String) = configService.getTranslations(locale)
}
