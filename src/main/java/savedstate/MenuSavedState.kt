/*
 * Parcels the slide menu's open flag with the view's superstate so that the flag survives
 * recreation. The flag is written as an int after the superstate: 1 for open, 0 for closed.
 */
package savedstate

import android.os.Parcel
import android.os.Parcelable
import android.view.AbsSavedState

/**
 * Saved state of the slide menu view: whether the menu was open.
 */
class MenuSavedState : AbsSavedState {
    var toggled = false

    constructor(superState: Parcelable) : super(superState)

    /**
     * Reads in the same order that writeToParcel writes: the superstate first, then the int flag.
     */
    private constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
        toggled = source.readInt() == 1
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(if (toggled) 1 else 0)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.ClassLoaderCreator<MenuSavedState> =
            object : Parcelable.ClassLoaderCreator<MenuSavedState> {
                override fun createFromParcel(source: Parcel, loader: ClassLoader?) = MenuSavedState(source, loader)
                override fun createFromParcel(source: Parcel) = MenuSavedState(source, null)
                override fun newArray(size: Int) = arrayOfNulls<MenuSavedState>(size)
            }
    }
}
