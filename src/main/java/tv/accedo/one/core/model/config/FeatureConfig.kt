/*
 * Models a nested feature configuration for analytics event batching, authentication options and
 * playback, built to be read with kotlinx.serialization. Every property has a default, so a key
 * missing from the input takes that default, and an empty object yields a fully defaulted tree.
 * Two nested classes add lazily computed millisecond values derived from their string fields,
 * which are worked out on first read and then kept per instance.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class FeatureConfig(
    val analytics: Analytics = Analytics(),
    val authentication: Authentication = Authentication(),
    val playback: Playback = Playback()
) {
    @Serializable
    data class Analytics(
        val eventBatch: EventBatch = EventBatch()
    ) {
        @Serializable
        data class EventBatch(
            val endpoint: String = "",
            val maxEventAge: String = "1209600s",
            val maxEventBatchBodySize: String = "1MB",
            val maxEventsInBatch: Int = 100,
            val maxWaitBeforeFlush: String = "100s"
        ) {
            /**
             * A delegated property has no backing field, so it is not serialized. The value comes
             * from constructing EventBatchMaxAge with this instance and invoking it once, on first
             * read.
             */
            val maxEventAgeMillis: Long by lazy { EventBatchMaxAge(this)() }
        }
    }

    @Serializable
    data class Authentication(
        val standard: Standard = Standard(),
        val tve: Tve = Tve(),
        val secondScreen: SecondScreen = SecondScreen()
        ) {

        @Serializable
        data class Standard(
            val forgotPassword: ForgotPassword = ForgotPassword(),
            val registration: Registration = Registration(),
            val login: Login = Login(),
            val enabled: Boolean = false
        ) {
            @Serializable
            data class ForgotPassword(
                val submitBehavior: String = "",
                val onDevice: Boolean = false,
                val enabled: Boolean = false
            )

            @Serializable
            data class Login(
                val onSecondScreen: Boolean = false,
                val onDevice: Boolean = false,
                val enabled: Boolean = false
            )

            @Serializable
            data class Registration(
                val onDevice: Boolean = false,
                val enabled: Boolean = false
            )
        }

        @Serializable
        data class Tve(
            val onSecondScreen: Boolean = false,
            val onDevice: Boolean = false,
            val enabled: Boolean = false
        )

        @Serializable
        data class SecondScreen(
            val enabled: Boolean = false
        )
    }

    @Serializable
    data class Playback(
        val player: Player = Player(),
        val dalveNo: DalveNo = DalveNo()
    ) {
        @Serializable
        data class Player(
            val pictureInPicture: PictureInPicture = PictureInPicture()
        ) {
            @Serializable
            data class PictureInPicture(
                val enabled: Boolean = false
            )
        }

        @Serializable
        data class DalveNo(
            val enabled: Boolean = false,
            val inactivityThreshold: String = ""
        ) {
            /**
             * Computed the same way as maxEventAgeMillis, by invoking DalveNoInactivityThreshold
             * once on first read, and likewise not serialized.
             */
            val inactivityThresholdMillis: Long by lazy { DalveNoInactivityThreshold(this)() }
        }
    }
}
