/*
 * Defines a login action with no fields that is both a OneAction and a OneActionAuthenticate. It
 * is serialized under the "LOGIN" name and parceled as a single int.
 */
package tv.accedo.one.core.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * login action
 */
@Keep
@Serializable
@SerialName("LOGIN")
class OneActionLogin: OneAction(), OneActionAuthenticate {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Creator.createFromParcel reads exactly this one int, so the write and the read must stay
        // matched to keep later parcel data aligned.
        dest.writeInt(1);
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OneActionLogin> = Creator()

        fun instance() = OneActionLogin()
    }

    class Creator : Parcelable.Creator<OneActionLogin> {
        override fun createFromParcel(source: Parcel): OneActionLogin {
            // The value is discarded, and the class holds no state, so every instance built here
            // is alike.
            source.readInt()
            return OneActionLogin()
        }

        override fun newArray(size: Int): Array<OneActionLogin?> {
            return arrayOfNulls(size)
        }
    }
}
