/*
 * Defines an email action whose recipient, subject and message are held in a nested Params object,
 * serialized under the type name email and passed as a Parcelable. The outer action adds nothing
 * to the parcel of its own. Its writeToParcel hands off to Params, and its CREATOR rebuilds Params
 * from the same parcel, so the three strings must be read in the same order they are written.
 */
package tv.accedo.one.core.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Action class for sending an email with strings as parameters. The subject and message fields are
 * optional.
 *
 * @param params action params
 */
@Serializable
@SerialName("email")
@Keep
data class OneActionEmail(val params: Params) : OneAction() {

    @Serializable
    @Keep
    data class Params(val recipient: String, val subject: String = "", val message: String = "") : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Params> {
                // Each string is read in the order writeToParcel writes it, and a null read
                // becomes an empty string.
                override fun createFromParcel(`in`: Parcel): Params = Params(
                    recipient = `in`.readString().orEmpty(),
                    subject = `in`.readString().orEmpty(),
                    message = `in`.readString().orEmpty(),
                )

                override fun newArray(size: Int)= arrayOfNulls<Params>(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(recipient)
            out.writeString(subject)
            out.writeString(message)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OneActionEmail> {
            override fun createFromParcel(`in`: Parcel): OneActionEmail {
                // No header comes before the params, which matches writeToParcel below: it writes
                // only the three strings of the params.
                val params = Params.CREATOR.createFromParcel(`in`)

                return OneActionEmail(
                    params = params
                )
            }

            override fun newArray(size: Int): Array<OneActionEmail?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Unlike the Params constructor, this factory requires all three strings, so an empty
         * subject or message must be passed explicitly.
         */
        fun instance(recipient: String, subject: String, message: String) : OneActionEmail {
            return OneActionEmail(
                params = Params(
                    recipient = recipient,
                    subject = subject,
                    message = message
                )
            )
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        params.writeToParcel(out, flags)
    }
}
