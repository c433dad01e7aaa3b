/*
 * Handles an incoming broadcast by opening an Amazon-specific activity through
 * launchAmazonActivity. Each broadcast reads the current login state and the S3 config's account
 * setting fresh, and passes them on with the injected deeplinkReceiver name.
 */
package tv.accedo.one.app

import android.content.Context
import android.content.Intent
import app.datastore.UserDataStore
import app.di2.InjectingBroadcastReceiver
import app.extensions.hasEnabledAccounts
import app.extensions.launchAmazonActivity
import app.playback2.ConfigRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Named
import tv.accedo.one.core.datastore.AuthState

@AndroidEntryPoint
class FireTvCapabilityRequestReceiver : InjectingBroadcastReceiver() {

    @Inject
    lateinit var userDataStore: UserDataStore

    @Inject
    @field:Named("deeplinkReceiver")
    lateinit var deeplinkReceiver: String

    @Inject
    lateinit var configRepository: ConfigRepository

    override fun onReceive(context: Context, intent: Intent?) {
        // This must run before the fields below are read, because an @AndroidEntryPoint receiver
        // has its fields injected in super.onReceive.
        super.onReceive(context, intent)
        context.launchAmazonActivity(
            userDataStore.getAuthState() == AuthState.LOGGED_IN,
            configRepository.getS3Config().hasEnabledAccounts(),
            deeplinkReceiver
        )
    }
}
