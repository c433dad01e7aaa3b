/*
 * Represents a register action with no fields, tagged "REGISTER" when serialized and also typed as
 * OneActionAuthenticate; its parcel form is a single placeholder int.
 */
package tv.accedo.one.core.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("REGISTER")
@Keep
class OneActionRegister : OneAction(), OneActionAuthenticate {

    companion object {

        fun instance(): OneActionRegister {
            return OneActionRegister()
        }

        @JvmField
        val CREATOR: Parcelable.Creator<OneActionRegister> = object : Parcelable.Creator<OneActionRegister> {
            override fun createFromParcel(parcel: Parcel): OneActionRegister {
                // Consumes the int from writeToParcel so the parcel position stays aligned for
                // later reads; the value is ignored.
                parcel.readInt()
                return OneActionRegister()
            }

            override fun newArray(size: Int): Array<OneActionRegister?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Carries no state and must stay paired with the readInt above.
        dest.writeInt(1)
    }
}
