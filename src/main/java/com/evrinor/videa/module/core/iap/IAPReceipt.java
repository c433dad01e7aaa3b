/*
 * Immutable record of one purchase transaction: the raw provider response, the receipt id,
 * purchase and expiry times, and an optional extras Bundle. All five fields are parcelled in a
 * fixed order. Receipts are ordered by purchase date alone, and IAPPurchase relies on that for its
 * own ordering.
 */
package com.evrinor.videa.module.core.iap;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.commonutilities.ColorUtils;

/**
 * <p>Receipt information for a purchasable item from an IAP, based on particular
 * user transaction information.</p>
 */
public final class IAPReceipt implements Parcelable, Comparable
{
    //******************************************************************
    // Instance Members
    //******************************************************************
    @Nullable
    private final String rawResponse;

    @NonNull
    private final String receiptId;

    @IntRange(from = 0)
    private final long purchaseDate;

    /**
     * Carried through parcels and printed by toString, but never compared.
     */
    @IntRange(from = 0)
    private final long expiryDate;

    /**
     * Optional, and appended to toString only when it is present.
     */
    @Nullable
    private final Bundle extras;

    //******************************************************************
    // Public Class Members
    //******************************************************************
    /**
     * The CREATOR instance required by Parcelable
     */
    @NonNull
    public static final Parcelable.Creator<IAPReceipt> CREATOR = new Parcelable.Creator<IAPReceipt>()
    {
        @NonNull
        @Override
        public IAPReceipt createFromParcel(@NonNull Parcel in)
        {
            return new IAPReceipt(in);
        }

        @NonNull
        @Override
        public IAPReceipt[] newArray(@IntRange(from = 0) int size)
        {
            return new IAPReceipt[size];
        }
    };

    //******************************************************************
    // Instance Methods
    //******************************************************************
    @Override
    public int compareTo(@NonNull Object o)
    {
        // Casting the raw Object means that comparing with anything other than an IAPReceipt
        // throws a ClassCastException.
        return compareByPurchaseDate((IAPReceipt)o);
    }

    @NonNull
    @Override
    public final String toString()
    {
        // When a raw response exists, it is printed in place of the id and dates. The extras are
        // appended in either case when they are present.
        return (TextUtils.isEmpty(rawResponse) ? "ReceiptID: {"+ receiptId + "}, PurchaseDate: {"+ purchaseDate + "}, ExpiryDate: {"+ expiryDate + "}" + "\n" : "Raw response: \n" + rawResponse + "\n")
             + (extras == null ? "" : "Extras: {" + ColorUtils.bundleToString(extras) + "}");
    }

    public final int compareByPurchaseDate(@NonNull final IAPReceipt o)
    {
        // Uses explicit comparisons instead of subtracting the longs, because a long difference
        // cast to int could flip sign. For example, 100 against 200 gives -1, and equal dates give
        // 0.
        return purchaseDate < o.purchaseDate ? -1 : purchaseDate == o.purchaseDate ? 0 : 1;
    }

    //******************************************************************
    // Private Instance Methods
    //******************************************************************
    private IAPReceipt(@NonNull final Parcel in)
    {
        // Order must mirror writeToParcel: string, string, long, long, Bundle.
        rawResponse = in.readString();
        receiptId = in.readString();
        purchaseDate = in.readLong();
        expiryDate = in.readLong();
        // The class loader is passed so the Bundle can rebuild any Parcelable values stored in the
        // extras.
        extras = in.readBundle(getClass().getClassLoader());
    }

    //******************************************************************
    // Parcelable Implementation
    //******************************************************************
    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags)
    {
        dest.writeString(rawResponse);
        dest.writeString(receiptId);
        dest.writeLong(purchaseDate);
        dest.writeLong(expiryDate);
        // A null extras Bundle is written as null, and readBundle returns it as null again.
        dest.writeBundle(extras);
    }
}
