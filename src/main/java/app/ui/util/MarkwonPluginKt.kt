package app.ui.util

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonSpansFactory
import org.commonmark.node.Link

/**
 * When no factory is found for Link, none is added and the builder stays as it was.
 */
fun Markwon.Builder.applyPlugin(): Markwon.Builder {
    return usePlugin(object : AbstractMarkwonPlugin() {
        override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
            // Wrap an existing span factory for Link nodes so its links draw no underline. Markwon
            // applies an array's spans in reverse, so NoUnderlineSpan comes first to be drawn last.
            val origin = builder.getFactory(Link::class.java)
            if (origin != null) {
                builder.setFactory(Link::class.java) { configuration, props ->
                    arrayOf(NoUnderlineSpan(), origin.getSpans(configuration, props))
                }
            }
        }
    })
}
