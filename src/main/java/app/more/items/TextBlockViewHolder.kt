package app.more.items

import android.text.Spannable
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.ViewGroup
import app.extensions.inflater
import app.extensions.resolveColor
import app.ui.MoreItemViewHolder
import app.ui.binding.MoreItemMarkdownBinding
import app.ui.style.viewHolderColor
import app.ui.util.replaceUrlSpans
import markdown.MarkdownRenderer
import com.bloomberg.btva.R
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.config.MoreItem

class TextBlockViewHolder(
    parent: ViewGroup,
    val binding: MoreItemMarkdownBinding = MoreItemMarkdownBinding.inflate(parent.context.inflater, parent, false)
) : MoreItemViewHolder(parent, binding.root) {

    init {
        val primary = viewHolderColor(R.color.pageParagraphForeground)
        // titleText is nullable, so color and text are skipped when it is absent.
        binding.titleText?.setTextColor(primary)
        binding.titleText?.setTextColor(primary)
    }

    override fun bind(item: MoreItem, bindingContext: BindingContext) {
        binding.titleText?.text = bindingContext.evaluate(item.title)

        binding.bodyText.apply {
            // A null text renders as an empty body.
            MarkdownRenderer.create(itemView.context).render(this, item.text.orEmpty())
            val rendered = text as Spannable
            val markdownLinks = rendered.getSpans(0, rendered.length, URLSpan::class.java)
                .map { Triple(it, rendered.getSpanStart(it), rendered.getSpanEnd(it)) }
            // Runs after markdown rendering so plain URLs left in the output also become links
            // before replaceUrlSpans handles every URL span. Linkify drops the spans already
            // there, so the markdown links go back in place of any link it found inside them.
            Linkify.addLinks(this, Linkify.ALL)
            val linked = text as Spannable
            markdownLinks.forEach { (span, start, end) ->
                linked.getSpans(start, end, URLSpan::class.java).forEach(linked::removeSpan)
                linked.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            replaceUrlSpans(this)
            setLinkTextColor(context.resolveColor(R.color.pageLinkForeground))
        }
    }

}
