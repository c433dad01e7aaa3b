/*
 * Holds a serializable, parcelable navigation action that carries an external link, an optional QR
 * code URL and string template parameters. Parcel writing goes to Parameters, which writes the
 * link, the QR URL, the map size and then each key and value. The outer CREATOR reads these back
 * through Parameters.CREATOR in that same order, so writer and reader must change together.
 */
package tv.accedo.one.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization uses this name as the class discriminator when a OneAction is decoded
 * polymorphically.
 */
@SerialName("NAVIGATE_TO_EXTERNAL_LINK")
@Serializable
data class OneActionNavigateExternalLink(
    val parameters: Parameters,
) : OneAction(), OneActionNavigate, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The outer action writes no fields of its own, so its parcel layout is exactly the
        // Parameters layout.
        parameters.writeToParcel(out, flags)
    }

    @Serializable
    data class Parameters(
        val link: String,
        val qrCodeUrl: String = "",
        val templateParameters: HashMap<String, String> = HashMap(),
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(link)
            out.writeString(qrCodeUrl)
            // The count comes before the pairs so the reader knows how many to read; two entries
            // write 2, k1, v1, k2, v2.
            out.writeInt(templateParameters.size)
            templateParameters.forEach {
                out.writeString(it.key)
                out.writeString(it.value)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Parameters> {
                override fun createFromParcel(parcel: Parcel): Parameters {
                    // The writer only writes non-null Kotlin Strings here, so these assertions
                    // hold for parcels it produced.
                    val link = parcel.readString()!!
                    val url = parcel.readString()!!
                    val size = parcel.readInt()
                    val params = HashMap<String, String>(size)
                    repeat(size) {
                        params[parcel.readString()!!] = parcel.readString()!!
                    }
                    return Parameters(link, url, params)
                }

                override fun newArray(size: Int): Array<Parameters?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        fun instance(
            link: String,
            qrCodeUrl: String = "",
            templateParameters: HashMap<String, String> = HashMap(),
        ): OneActionNavigateExternalLink =
            OneActionNavigateExternalLink(
                parameters = Parameters(
                    link = link,
                    qrCodeUrl = qrCodeUrl,
                    templateParameters = templateParameters,
                ),
            )

        @JvmField
        val CREATOR = object : Parcelable.Creator<OneActionNavigateExternalLink> {
            override fun createFromParcel(parcel: Parcel): OneActionNavigateExternalLink =
                OneActionNavigateExternalLink(Parameters.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<OneActionNavigateExternalLink?> {
                return arrayOfNulls(size)
            }
        }
    }
}
