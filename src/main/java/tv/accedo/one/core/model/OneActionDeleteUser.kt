/*
 * Defines a parameterless account-deletion action that serializes under the type name
 * DELETEACCOUNT and can be passed as a Parcelable. Its parcel form is a single int, which
 * writeToParcel writes and CREATOR reads and then discards.
 */
package tv.accedo.one.core.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Action class for deleting the current user account in the app.
 */
@Serializable
@SerialName("DELETEACCOUNT")
@Keep
class OneActionDeleteUser : OneAction() {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OneActionDeleteUser> {
            override fun createFromParcel(`in`: Parcel): OneActionDeleteUser {
                // The int is read only to move past the field that writeToParcel wrote; its value
                // never affects the returned object.
                @Suppress("UNUSED_VARIABLE") val version = `in`.readInt()

                return OneActionDeleteUser()
            }

            override fun newArray(size: Int): Array<OneActionDeleteUser?> {
                return arrayOfNulls(size)
            }
        }

        fun instance(): OneActionDeleteUser{
            return OneActionDeleteUser()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }
}
