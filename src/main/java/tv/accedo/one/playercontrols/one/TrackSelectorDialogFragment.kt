/*
 * Shows the player's audio and subtitle tracks as two selectable lists and passes the user's
 * choices back to trackManager. On view creation it pauses playback, notes whether the player was
 * running, and loads both track lists in a coroutine. Empty lists are hidden, and the progress bar
 * disappears once both are set up. On dismiss, playback resumes only if it was running when the
 * dialog opened. trackManager must be assigned before the view is created, or nothing is loaded.
 */
package tv.accedo.one.playercontrols.one

import com.bloomberg.btva.R

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.playercontrols.binding.FragmentPlaylistBinding
import app.extensions.isTelevision
import app.extensions.resolveColor
import app.extensions.setIndeterminateTint
import kotlinx.coroutines.launch
import tv.accedo.one.core.databinding.globalBindingContext

// Track types understood by TrackManager.
private const val TRACK_TYPE_AUDIO = 1
private const val TRACK_TYPE_TEXT = 3

class TrackSelectorDialogFragment : DialogFragment() {

  private var binding: FragmentPlaylistBinding? = null
  /**
   * If this is still null in onViewCreated, nothing loads, the progress bar stays visible and the
   * player is not paused.
   */
  var trackManager: TrackManager? = null
  private val subtitlesTitle = globalBindingContext.translate("player.cc.subtitles", "Subtitles")
  private val audioTitle = globalBindingContext.translate("player.audio.audio", "Audio")

  /**
   * Set in onViewCreated before pause(). It makes onDismiss restart only a player that was
   * playing, and leave one the user had paused.
   */
  private var wasPlaying: Boolean = false

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
  ): View {
    binding = FragmentPlaylistBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Cleared here, so only the window between onCreateView and onDestroyView sees a non-null
    // binding.
    binding = null
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    trackManager?.let {
      if (wasPlaying) it.player?.start()
    }
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.also { window ->
      window.setLayout(
          WindowManager.LayoutParams.MATCH_PARENT,
          WindowManager.LayoutParams.MATCH_PARENT,
      )
      val color = ColorDrawable(window.context.resolveColor(R.color.dialogBackground))
      // ColorDrawable alpha runs from 0 to 255, so 230 leaves the dialog background slightly
      // translucent over the player.
      color.alpha = 230
      window.setBackgroundDrawable(color)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val binding = binding ?: return
    val trackManager = trackManager ?: return

    with(binding.progressBar) {
      val progressTint = ColorStateList.valueOf(resolveColor(R.color.progressTint))
      progressTintList = progressTint
      secondaryProgressTintList = progressTint
      indeterminateTintList = progressTint
      setIndeterminateTint()
    }

    isCancelable = true
    // This is read before pause() because isPlaying would be false once the player is paused.
    wasPlaying = trackManager.player?.isPlaying == true
    trackManager.player?.pause()
    // The coroutine is tied to the fragment's lifecycle, so it is cancelled if the fragment is
    // destroyed. Audio tracks load fully before subtitle tracks.
    lifecycleScope.launch {
      val audio = trackManager.loadTracks(TRACK_TYPE_AUDIO)
      val subtitle = trackManager.loadTracks(TRACK_TYPE_TEXT)

      if (audio.isEmpty()) {
        binding.audioTitle.visibility = View.GONE
        binding.audioRecyclerView.visibility = View.GONE
      } else {
        binding.audioTitle.text = audioTitle
        val audioIndex = trackManager.getSelectedTrackIndex(TRACK_TYPE_AUDIO)
        binding.audioRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.audioRecyclerView.adapter = TrackSelectorAdapter(requireContext(), audio).apply {
          selectTrack(audioIndex)
          selectedPositionData.observe(this@TrackSelectorDialogFragment) {
            // Each change of selected row is mapped through getTrackFormat, and that format's own
            // index, not the row position, is sent to trackManager.
            trackManager.selectTrack(TRACK_TYPE_AUDIO, getTrackFormat(it).index)
          }
        }
      }

      if (subtitle.isEmpty()) {
        binding.subtitleTitle.visibility = View.GONE
        binding.subtitleRecyclerView.visibility = View.GONE
      } else {
        binding.subtitleTitle.text = subtitlesTitle
        val subtitleIndex = trackManager.getSelectedTrackIndex(TRACK_TYPE_TEXT)
        binding.subtitleRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.subtitleRecyclerView.adapter = TrackSelectorAdapter(requireContext(), subtitle).apply {
          selectTrack(subtitleIndex)
          selectedPositionData.observe(this@TrackSelectorDialogFragment) {
            trackManager.selectTrack(TRACK_TYPE_TEXT, getTrackFormat(it).index)
          }
        }
      }
      if (requireContext().isTelevision()) {
        // Posted so the lists have laid out their rows before childCount is checked. Focus goes to
        // audio if it has rows, else to subtitles, else nowhere.
        view.post {
          when {
            binding.audioRecyclerView.childCount != 0 -> binding.audioRecyclerView
            binding.subtitleRecyclerView.childCount != 0 -> binding.subtitleRecyclerView
            else -> null
          }?.requestFocus()
        }
      }
      binding.progressBar.visibility = View.GONE
    }
  }
}
