package tv.accedo.one.playercontrols.one

/**
 * Runs the track restore of [trackManager] once more, posted on the player view after the first
 * restore, so preferred tracks are applied again once the view has laid out its new tracks.
 */
class RestoreTracksRunnable(private val trackManager: TrackManager) : Runnable {
    override fun run() {
        trackManager.restoreTracks()
    }
}
