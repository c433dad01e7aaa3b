/*
 * Pairs a receipt with the item it bought and travels as a Parcelable. Ordering is delegated
 * entirely to the receipt's purchase date, so sorting purchases puts the earliest first. The item
 * plays no part in the comparison.
 */
package com.evrinor.videa.module.core.iap;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public final class IAPPurchase implements Parcelable, Comparable
{
    //******************************************************************
    // Instance Members
    //******************************************************************
    @NonNull
    private final IAPReceipt receipt;

    @NonNull
    private final IAPItem item;

    //******************************************************************
    // Public Class Members
    //******************************************************************
    /**
     * The CREATOR instance required by Parcelable
     */
    @NonNull
    public static final Parcelable.Creator<IAPPurchase> CREATOR = new Parcelable.Creator<IAPPurchase>()
    {
        @NonNull
        @Override
        public IAPPurchase createFromParcel(@NonNull Parcel in)
        {
            return new IAPPurchase(in);
        }

        @NonNull
        @Override
        public IAPPurchase[] newArray(@IntRange(from = 0) int size)
        {
            return new IAPPurchase[size];
        }
    };

    //******************************************************************
    // Instance Methods
    //******************************************************************
    @Override
    public int compareTo(@NonNull Object o)
    {
        // The cast means that comparing with anything other than an IAPPurchase throws a
        // ClassCastException.
        return compareByReceipt((IAPPurchase) o);
    }

    @NonNull
    @Override
    public final String toString()
    {
        // Relies on the toString of the receipt and the item for the text inside each bracket.
        return "Receipt: [" + receipt + "]" + ", Item: [" + item + "]";
    }

    public final int compareByReceipt(@NonNull final IAPPurchase o)
    {
        // Two purchases with the same purchase date compare as 0, even when their items differ.
        return receipt.compareByPurchaseDate(o.receipt);
    }

    //******************************************************************
    // Private Methods
    //******************************************************************
    private IAPPurchase(@NonNull Parcel in)
    {
        // Reads the receipt and then the item, the same order writeToParcel uses. The class
        // loaders given here must be able to see the concrete types that were written.
        receipt = in.readParcelable(IAPReceipt.class.getClassLoader());
        item = in.readParcelable(IAPItem.class.getClassLoader());
    }

    //******************************************************************
    // Parcelable Implementation
    //******************************************************************
    @Override
    public final int describeContents()
    {
        // No file descriptors or other special objects are written.
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags)
    {
        dest.writeParcelable(receipt, flags);
        dest.writeParcelable(item, flags);
    }
}
