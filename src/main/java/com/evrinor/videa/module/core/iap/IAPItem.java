package com.evrinor.videa.module.core.iap;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p>Defines the interface for specifying the SKU information for a purchasable item
 * from an IAP.</p>
 */
public interface IAPItem extends Parcelable
{
    /**
     * Returns the non-null sku associated with the item
     */
    @NonNull
    String getSku();

    /**
     * Returns the nullable name of the product
     */
    @Nullable String getName();

    /**
     * Returns the nullable description for the product
     */
    @Nullable  String getDescription();

    /**
     * Returns the nullable image for the product
     */
    @Nullable  String getImage();

    /**
     * Returns the nullable price for the a single purchase of the product
     */
    @Nullable  String getPrice();

    /**
     * Returns the type of this purchasable item
     */
    int getType();
}
