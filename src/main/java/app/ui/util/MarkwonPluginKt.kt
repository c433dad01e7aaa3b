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
            // Swap an existing span factory for Link nodes with one that draws no underline
            if (builder.getFactory(Link::class.java) != null) {
                builder.setFactory(Link::class.java) { _, _ ->
                    NoUnderlineSpan()
                }
            }
        }
    })
}
