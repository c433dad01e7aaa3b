package app.playback

import org.junit.Assert.assertEquals
import org.junit.Test
import tv.accedo.one.core.model.content.PlaybackDescriptor

/** Where playback resumes: stored progress, unless the item counts as watched. */
class PlaybackHelpersTest {
    @Test
    fun progressNearTheEndOrFinishedRestartsFromTheBeginning() {
        // The TV's watch-next progress: 99 % of the duration or more is no progress.
        assertEquals(98_999L, clampProgressMs(100_000, 98_999))
        assertEquals(0L, clampProgressMs(100_000, 99_000))
        assertEquals(0L, clampProgressMs(0, 5_000))
        // The backend's watched progress: seconds, unless finished.
        assertEquals(90_000L, PlaybackDescriptor.Watched(progress = PlaybackDescriptor.Watched.Progress(seconds = 90)).resumePosition())
        assertEquals(0L, PlaybackDescriptor.Watched(progress = PlaybackDescriptor.Watched.Progress(seconds = 5_200, finished = true)).resumePosition())
    }
}
