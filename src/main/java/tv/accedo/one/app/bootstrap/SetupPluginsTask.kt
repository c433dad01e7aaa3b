/*
 * Runs the view model's analytics plugin setup as one bootstrap step.
 */
package tv.accedo.one.app.bootstrap

internal class SetupPluginsTask(private val model: BootstrapViewModel) {

  suspend fun run() {
    model.analytics.setupPlugins()
  }

}
