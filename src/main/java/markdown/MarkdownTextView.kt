/*
 * Builds its own Markwon instance for each view, adding a link resolver to the shared plugin
 * setup, so that every tapped link becomes a navigation action; setMarkdown renders through that
 * instance into this view.
 */
package markdown

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import app.ui.util.applyPlugin
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import navigation.ActionNavigator
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.OneActionNavigateExternalLink

/**
 * A TextView showing markdown; a tapped link runs as an external-link action through the
 * navigator (browser on phones, QR dialog on TV).
 */
@SuppressLint("ViewConstructor")
class MarkdownTextView(
    context: Context,
    private val navigationListener: ActionNavigator,
) : AppCompatTextView(context) {

    private val markwon: Markwon = Markwon.builder(context)
        .applyPlugin()
        .usePlugin(object : AbstractMarkwonPlugin() {
            override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                // The resolver takes the place of Markwon's default link handling: the link string
                // goes unchanged into the action's parameters, ThemeBindings is passed as the
                // second argument, and the clicked view is ignored.
                builder.linkResolver { _, link ->
                    navigationListener.onAction(
                        OneActionNavigateExternalLink(OneActionNavigateExternalLink.Parameters(link)),
                        ThemeBindings
                    )
                }
            }
        })
        .build()

    fun setMarkdown(markdown: String?) {
        // A null value renders as an empty string, which clears any earlier text.
        markwon.setMarkdown(this, markdown.orEmpty())
    }
}
