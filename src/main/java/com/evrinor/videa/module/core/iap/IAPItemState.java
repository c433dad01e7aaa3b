package com.evrinor.videa.module.core.iap;

import android.os.Parcelable;

import androidx.annotation.IntRange;

/**
 * <p>Defines the interface for specifying the state information for a purchasable item
 * from an IAP. The SKU information is supplied by the IAPItem implementation.</p>
 */
public interface IAPItemState extends Parcelable
{
    //******************************************************************
    // IAP Item State Definitions
    //******************************************************************

    /**
     * Returns an integer for the number of this item that have been purchased
     */
    @IntRange(from = 0) int getCount();

    /**
     * Returns a boolean if the product has been entitled to
     */
    boolean isEntitled();

    /**
     * Returns a boolean if this is a subscription
     */
    boolean isSubscribed();

    /**
     * Returns the time since epoch in milliseconds for when the entitlement expires
     */
    @IntRange(from = 0) long getExpiryDate();
}
