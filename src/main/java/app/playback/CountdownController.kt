/*
 * Shows a per-second countdown as translated text in a TextView, then hands the queued content
 * item to onFinishedListener. start stores the count and item and runs the tick runnable. The
 * runnable renders the text, then either reposts itself one second later and decrements, or stops
 * and fires the listener.
 */
package app.playback

import android.view.View
import android.widget.TextView
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.content.ContentItem

class CountdownController(val countdownTextView: TextView, val countdownTranslationKey: String){

    private var secondsRemaining = Int.MAX_VALUE
    private var currentItem: ContentItem? = null
    private val tickRunnable: Runnable = object : Runnable {
        override fun run() {
            renderText()
            // For example, start(3, item) shows 3, then 2, then 1, and fires about two seconds
            // after start.
            if (secondsRemaining <= 1) {
                cancel()
                onFinishedListener?.invoke(currentItem!!)
            } else {
                countdownTextView.postDelayed(this, 1000)
                secondsRemaining--
            }
        }

    }
    var onFinishedListener: ((ContentItem) -> Unit)? = null


    fun hide() {
        cancel()
        countdownTextView.visibility = View.INVISIBLE
    }
    fun tick() {
        if(secondsRemaining > 0) {
            tickRunnable.run()
        }
    }

    fun start(countdown: Int, nextContentItem: ContentItem) {
        cancel()

        secondsRemaining = countdown
        currentItem = nextContentItem
        tickRunnable.run()
    }

    fun cancel(){
        countdownTextView.removeCallbacks(tickRunnable)
    }

    fun renderText(){
        countdownTextView.text = ThemeBindings.bindingContext.translate(key = countdownTranslationKey, count = secondsRemaining)
        countdownTextView.visibility = View.VISIBLE
    }
}
