package app.player

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * Saved view state that stores the [PlayerState] next to the super state.
 *
 * @param superState The super state as [Parcelable].
 * @param playerState The current [PlayerState].
 */
// Parcelable is written out by hand below (the generated @Parcelize code), so the annotation is not applied.
public class PlayerSavedState(
    superState: Parcelable?,
    public val playerState: PlayerState
) : View.BaseSavedState(superState) {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The super state is written before the player fields, and createFromParcel reads them back in
     * the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(superState, flags)
        playerState.writeToParcel(dest, flags)
    }

    public class PlayerSavedStateCreator : Parcelable.Creator<PlayerSavedState> {
        override fun createFromParcel(source: Parcel): PlayerSavedState {
            // A null super state written by writeParcelable reads back as null.
            val superState: Parcelable? = source.readParcelable<Parcelable>(PlayerSavedState::class.java.classLoader)
            return PlayerSavedState(superState, PlayerState.CREATOR.createFromParcel(source))
        }

        override fun newArray(size: Int): Array<PlayerSavedState?> {
            return arrayOfNulls<PlayerSavedState>(size)
        }
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<PlayerSavedState> = PlayerSavedStateCreator()
    }
}
