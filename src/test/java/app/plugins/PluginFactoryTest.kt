package app.plugins

import android.app.Application
import android.media.MediaFormat
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.StubBackedApp
import app.remote.api.ServiceResult
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.MimeTypes
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import stub.backend.BackendServer
import tv.accedo.one.analytics.google.GoogleAnalyticsPlugin
import tv.accedo.one.core.plugins.interfaces.VideoPlayer
import tv.accedo.one.player.exo.OneExoPlayer
import tv.accedo.one.player.exo.imacsai.OneExoImaCsai
import tv.accedo.one.playercontrols.one.OnePlayerControls

/** The plug-ins the stand-in's config turns on (res/values/plugins.xml), and the player playing its stream. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PluginFactoryTest {
    private val server = BackendServer.start(0)
    private val app = StubBackedApp(server)

    @After
    fun stop() = server.stop()

    @Test
    fun theConfiguredPlayerPlaysTheStreamOfADescriptor() {
        // Joining and then refreshing leaves the config loaded before getS3Config is read.
        runBlocking { app.configRepository.fetchJob?.join(); app.configRepository.refreshConfig() }
        val features = app.configRepository.getS3Config().features
        val google = features.analytics.first { it.key == "google" }
        val analytics = app.pluginFactory.createAnalyticsPlugin(google)
        assertTrue(analytics is GoogleAnalyticsPlugin)
        // Only the key differs, so the null comes from the key alone.
        assertNull(app.pluginFactory.createAnalyticsPlugin(google.copy(key = "none")))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The !! throws NullPointerException if no player is configured.
        val plugins = app.pluginFactory.getPlayer(activity)!!
        assertTrue(plugins.videoPlayer is OneExoPlayer)
        assertTrue(plugins.videoPlayerControls is OnePlayerControls)
        // The player's own ads (IMA client-side, no ads plug-in in the config).
        assertEquals(listOf(OneExoImaCsai::class.java), plugins.videoAds.map { it.javaClass })

        val descriptor = runBlocking { app.playbackRepository.getPlaybackDescriptor(server.baseUrl() + "stub-api/playback/movie-1") }
        // Written by the listener and read by the loop below, both on the test thread, since the
        // listener is called while the main looper is idled there.
        var state = Player.STATE_IDLE
        var error: Exception? = null
        plugins.videoPlayer.addListener(object : VideoPlayer.PlayerListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                state = playbackState
            }

            override fun onPlayerError(e: Exception?) {
                error = e ?: Exception("error")
            }
        })
        // No decoders here: a pass-through one stands in for the device's MP3 decoder, as ExoPlayer's own tests do.
        val mp3 = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MimeTypes.AUDIO_MPEG) }
        // Registers a non-encoder codec for audio/mpeg in the shadow codec list; the next call
        // gives that name a decoder copying each input buffer to its output.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.mp3.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).setIsEncoder(false).build(),
            ).build(),
        )
        ShadowMediaCodec.addDecoder("test.mp3.decoder", ShadowMediaCodec.CodecConfig(1024, 4096) { input, output -> output.put(input) })
        // ExoPlayer caches decoder lookups, so the cache is cleared for the codec added above to
        // be found.
        MediaCodecUtil.clearDecoderInfoCache()
        runBlocking { plugins.videoPlayer.setMedia((descriptor as ServiceResult.Success).data.playbackInfo, null, false, 0L, null) }
        // The playlist and its first segment load: the player knows the 90 minutes and is ready.
        val deadline = System.currentTimeMillis() + 20_000
        // The error is checked before the deadline, so a player failure is reported as itself
        // rather than as a timeout.
        while (state != Player.STATE_READY) {
            error?.let { throw AssertionError(it) }
            check(System.currentTimeMillis() < deadline) { "Player state $state" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        // 90 minutes in milliseconds: 90 × 60 × 1000 = 5 400 000.
        assertEquals(5_400_000, plugins.videoPlayer.duration)
    }
}
