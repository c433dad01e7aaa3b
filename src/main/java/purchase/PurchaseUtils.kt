package purchase

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import app.extensions.isAmazonDevice
import tv.accedo.one.core.model.PackageDefinition.SubscriptionGroup.TierItem.PlanItem
import tv.accedo.one.core.model.Subscription

/**
 * Amazon is checked first, so an Amazon device uses the term SKU; null if neither store applies.
 */
fun PlanItem.getPlanSku(context: Context): String? =
    when {
        context.isAmazonDevice() -> amazon.termSku
        context.isGooglePlayAvailable() -> google.productIdentifier
        else -> null
    }

/**
 * Google Play is checked before Amazon here, the reverse of getPlanSku.
 */
fun Subscription.getSubscriptionSku(context: Context): String? =
    when {
        context.isGooglePlayAvailable() -> androidStoreDetails?.productIdentifier
        context.isAmazonDevice() -> amazonStoreDetails?.productIdentifier
        else -> null
    }

fun Context.isGooglePlayAvailable(): Boolean =
    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS

/**
 * True where the Google Play store can take purchases on this device.
 */
fun isStoreAvailable(context: Context): Boolean = context.isGooglePlayAvailable()

/**
 * The store SKU of the user's current [subscription] on this device's store, or null.
 */
fun resolveSubscriptionSku(subscription: Subscription, context: Context): String? =
    subscription.getSubscriptionSku(context)
