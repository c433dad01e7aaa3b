/*
 * Models a search action holding one query string, serialized by kotlinx.serialization under the
 * "search" type name and passed between Android components as a Parcelable. The outer action
 * writes nothing of its own to a parcel and hands the work to its nested parameters, so the parcel
 * holds exactly one string. Reading reverses this through the nested creator, so the write and
 * read order must stay in step.
 */
package tv.accedo.one.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Model represent metadata for search action.
 *
 * @property params Search parameter
 * @constructor Sets [params]
 * @see Parcelable
 * @see OneAction
 */
@Serializable
@SerialName("search")
data class OneActionSearch(
    val params: Params = Params()
) : OneAction(), Parcelable {
    /**
     * Model represent metadata for search action.
     *
     * @property query Search query
     * @constructor Sets [query]
     * @see Parcelable
     */
    @Serializable
    data class Params(
        val query: String = ""
    ) : Parcelable {
        /**
         * @suppress
         */
        override fun describeContents(): Int = 0

        /**
         * @suppress
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            // This single string is the whole parcel layout for both classes; createFromParcel
            // below reads it back at the same position.
            out.writeString(query)
        }

        /**
         * @suppress
         */
        companion object {
            /**
             * @suppress
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Params> = object : Parcelable.Creator<Params> {
                override fun createFromParcel(parcel: Parcel): Params {
                    // writeToParcel always writes a non-null query, so reading a parcel made here
                    // succeeds; a null string at this position throws instead.
                    return Params(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Params?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * @suppress
     */
    override fun describeContents(): Int = 0

    /**
     * @suppress
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // If fields are added to the outer class, write them after this call and read them in the
        // same order in createFromParcel.
        params.writeToParcel(out, flags)
    }

    /**
     * @suppress
     */
    companion object {
        /**
         * Instance
         */
        fun instance(query: String) = OneActionSearch(Params(query))

        /**
         * @suppress
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OneActionSearch> =
            object : Parcelable.Creator<OneActionSearch> {
                override fun createFromParcel(parcel: Parcel): OneActionSearch {
                    // For example, instance("cat") writes "cat", and this reads it back as
                    // OneActionSearch(Params("cat")).
                    return OneActionSearch(Params.CREATOR.createFromParcel(parcel))
                }

                override fun newArray(size: Int): Array<OneActionSearch?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
