package app.more.items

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
            // Runs after markdown rendering so plain URLs left in the output also become links
            // before replaceUrlSpans handles every URL span.
            Linkify.addLinks(this, Linkify.ALL)
            replaceUrlSpans(this)
            setLinkTextColor(context.resolveColor(R.color.pageLinkForeground))
        }
    }

}
