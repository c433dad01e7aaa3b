/*
 * Drives the bootstrap view model's progress value up from zero, one step every 40 ms.
 */
package tv.accedo.one.app.bootstrap

import kotlinx.coroutines.delay

internal class ProgressTicker(private val model: BootstrapViewModel) {

  suspend fun run() {
    val progress = model.progress
    progress.value = 0
    // The check still passes at 100, so the value ends at 101 after about four seconds.
    while (progress.value!! <= 100) {
      progress.value = progress.value!! + 1
      delay(40L)
    }
  }

}
