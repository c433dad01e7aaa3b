/*
 * Holds the player's playback settings and writes them to a Parcel and reads them back field by
 * field, so they survive inside a saved view state. writeToParcel and createFromParcel must keep
 * the same field order and types.
 */
package app.player

import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.C

/**
 * Playback settings of the player, parcelable so they can be kept in the saved view state.
 */
// Parcelable is written out by hand below (the generated @Parcelize code), so the annotation is not applied.
public data class PlayerState(
    public var autoplay: Boolean = false,
    public var startIndex: Int = 0,
    public var startTimeMs: Long = C.TIME_UNSET,
    public var audioVolume: Float = 1f,
    public var selectedAudioTrack: Int = 0,
    public var selectedTextTrack: Int = -1
) : Parcelable {

    override fun toString(): String {
        return "OneExoPlayerState(autoplay=$autoplay, startIndex=$startIndex, startTimeMs=$startTimeMs, " +
            "audioVolume=$audioVolume, selectedAudioTrack=$selectedAudioTrack, selectedTextTrack=$selectedTextTrack)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes six values in fixed order: int, int, long, float, int, int. Any change here needs the
     * matching read in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // autoplay is stored as an int, 1 or 0.
        dest.writeInt(if (autoplay) 1 else 0)
        dest.writeInt(startIndex)
        dest.writeLong(startTimeMs)
        dest.writeFloat(audioVolume)
        dest.writeInt(selectedAudioTrack)
        dest.writeInt(selectedTextTrack)
    }

    public class PlayerStateCreator : Parcelable.Creator<PlayerState> {
        override fun createFromParcel(source: Parcel): PlayerState {
            // Any non-zero int reads back as true.
            val autoplay = source.readInt() != 0
            val startIndex = source.readInt()
            val startTimeMs = source.readLong()
            val audioVolume = source.readFloat()
            val selectedAudioTrack = source.readInt()
            val selectedTextTrack = source.readInt()

            // Positional arguments follow the write order. Swapping two Int fields would still
            // compile but restore the wrong values.
            return PlayerState(
                autoplay,
                startIndex,
                startTimeMs,
                audioVolume,
                selectedAudioTrack,
                selectedTextTrack
            )
        }

        override fun newArray(size: Int): Array<PlayerState?> {
            return arrayOfNulls<PlayerState>(size)
        }
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<PlayerState> = PlayerStateCreator()
    }
}
