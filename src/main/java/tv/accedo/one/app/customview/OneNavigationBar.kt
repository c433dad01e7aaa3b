package tv.accedo.one.app.customview

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.extensions.resolveColor
import app.ui.binding.NavigationBarBinding
import com.bloomberg.btva.R
import com.bumptech.glide.Glide
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.components.NavBar

/**
 * Top bar of the screens: a Toolbar (usable as the activity's action bar) with a centre element
 * that is either a title text or an image (logo), and an optional logo at the end.
 */
class OneNavigationBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: NavigationBarBinding =
        NavigationBarBinding.inflate(LayoutInflater.from(context), this, true)

    val toolbar: Toolbar get() = binding.navigationBar

    private val titleView = TextView(context).apply {
        gravity = Gravity.CENTER
        maxLines = 1
    }

    private val centerImageView = ImageView(context).apply {
        adjustViewBounds = true
        visibility = View.GONE
    }

    private val logoImageView = ImageView(context).apply {
        adjustViewBounds = true
        visibility = View.GONE
    }

    init {
        toolbar.addView(titleView, Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        toolbar.addView(centerImageView, Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        toolbar.addView(logoImageView, Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
        if (!isInEditMode) {
            applyStyle(NavBar.NavBarStyle())
        }
    }

    /**
     * Shows [title] as the centre text. The colours are applied again whenever [owner] resumes, so
     * a theme loaded meanwhile shows.
     */
    fun bindTitle(owner: LifecycleOwner, title: String?) {
        setCenter(NavBar.NavBarStyle.Item(NavBar.NavBarStyle.Item.TEXT, title.orEmpty()), null)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                applyColors()
            }
        })
    }

    /** Shows a back arrow that goes back in [fragment]'s activity. */
    fun attachToFragment(fragment: Fragment) {
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar.navigationIcon?.setTint(resolveColor(R.color.pageHeadingForeground))
        toolbar.setNavigationOnClickListener { fragment.activity?.onBackPressedDispatcher?.onBackPressed() }
    }

    /** [title] in the centre, [subtitle] under it when there is one; both may hold bindings. */
    fun setTitles(title: String, subtitle: String, bindingContext: BindingContext?) {
        setCenter(NavBar.NavBarStyle.Item(NavBar.NavBarStyle.Item.TEXT, title), bindingContext)
        toolbar.subtitle = (bindingContext?.evaluate(subtitle) ?: subtitle).takeIf { it.isNotBlank() }
    }

    /** Background OPAQUE (a solid colour) or GRADIENT (fading out downwards). */
    fun applyStyle(style: NavBar.NavBarStyle) {
        val color = resolveColor(R.color.navigationBarOpaqueBackground)
        background = when (style.background) {
            NavBar.NavBarStyle.Background.GRADIENT -> GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(color, color and 0x00FFFFFF)
            )
            else -> ColorDrawable(color)
        }
        applyColors()
    }

    /** TEXT shows the value as the title, IMAGE loads the value as an image URL, NONE shows nothing. */
    fun setCenter(item: NavBar.NavBarStyle.Item, bindingContext: BindingContext?) {
        val value = bindingContext?.evaluate(item.value) ?: item.value
        titleView.visibility = View.GONE
        centerImageView.visibility = View.GONE
        when (item.type) {
            NavBar.NavBarStyle.Item.TEXT -> {
                titleView.text = value
                titleView.visibility = View.VISIBLE
            }
            NavBar.NavBarStyle.Item.IMAGE -> loadInto(centerImageView, value)
            else -> Unit
        }
    }

    /** A logo image at the end of the bar (the TVE provider logo); a blank URL hides it. */
    fun setLogo(item: NavBar.NavBarStyle.Item, bindingContext: BindingContext?) {
        val value = bindingContext?.evaluate(item.value) ?: item.value
        loadInto(logoImageView, value.takeIf { item.type == NavBar.NavBarStyle.Item.IMAGE }.orEmpty())
    }

    private fun loadInto(imageView: ImageView, url: String) {
        if (url.isBlank()) {
            imageView.visibility = View.GONE
            return
        }
        imageView.visibility = View.VISIBLE
        Glide.with(imageView).load(url).into(imageView)
    }

    private fun applyColors() {
        titleView.setTextColor(resolveColor(R.color.pageHeadingForeground))
    }
}
