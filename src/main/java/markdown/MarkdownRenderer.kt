/*
 * Wraps one Markwon instance built with the shared plugin setup; each render hands the text and
 * target view to it.
 */
package markdown

import android.content.Context
import android.widget.TextView
import app.ui.util.applyPlugin
import io.noties.markwon.Markwon

/**
 * Renders markdown text into a TextView (links without underline).
 */
class MarkdownRenderer private constructor(private val markwon: Markwon) {

    fun render(textView: TextView, markdown: String) {
        markwon.setMarkdown(textView, markdown)
    }

    companion object {
        /**
         * The constructor is private, so this factory is the only way to obtain a renderer.
         */
        fun create(context: Context): MarkdownRenderer =
            MarkdownRenderer(Markwon.builder(context).applyPlugin().build())
    }
}
