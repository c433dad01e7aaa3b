/*
 * Binds a row with an evaluated title, a plain text line and an image built from the item's link.
 * Both texts use the title 2 appearance in different page colours. The bitmap is kept per holder,
 * so rebinding with the same link reuses it instead of building it again.
 */
package app.more.items

import android.graphics.Bitmap
import android.view.ViewGroup
import app.extensions.inflater
import app.extensions.resolveColor
import app.extensions.toTextAppearance
import app.ui.MoreItemViewHolder
import app.ui.binding.QrCodeItemBinding
import app.ui.style.applyTextAppearance
import app.ui.util.loadRecoloredBitmap
import com.bloomberg.btva.R
import tv.accedo.one.core.model.components.TextClass
import tv.accedo.one.core.model.config.MoreItem
import tv.accedo.one.core.databinding.BindingContext

/**
 * Holder for showing an image instead of an icon.
 */
class TextWithImageHolder(parent: ViewGroup, val binding: QrCodeItemBinding = QrCodeItemBinding.inflate(parent.context.inflater, parent, false)) : MoreItemViewHolder(parent, binding.root) {
    private var boundLink: String? = null
    private var bitmap: Bitmap? = null

    override fun bind(item: MoreItem, bindingContext: BindingContext) {
        binding.title.run {
            text = bindingContext.evaluate(item.title)
            applyTextAppearance(TextClass.TITLE_2.toTextAppearance())
            setTextColor(resolveColor(R.color.pageHighlightForeground))
        }

        binding.text.run {
            text = item.text
            applyTextAppearance(TextClass.TITLE_2.toTextAppearance())
            setTextColor(resolveColor(R.color.pageHeadingForeground))
        }

        // The bitmap is rebuilt only when the link differs from the last bound one or nothing is
        // stored yet; if the load gives null, the next bind tries again.
        if (item.link != boundLink || bitmap == null) {
            boundLink = item.link
            bitmap = parentView.context.loadRecoloredBitmap(item.link)
        }

        binding.qrImageView.setImageBitmap(bitmap)
    }
}
