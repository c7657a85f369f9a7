/*
 * Holds one mode read from a raw map: its name and the ordered page IDs it shows. The map itself
 * is the parcel payload, written whole and rebuilt through the secondary constructor, so every
 * cast runs again on unparcel.
 */
package app.welcome

import android.os.Parcel
import android.os.Parcelable

internal data class Mode(private val map: Map<String, Any?>) : Parcelable {

    /**
     * Cast eagerly, so a missing or mistyped entry fails construction.
     */
    val name: String = map["name"] as String

    private val autoMovement: Boolean? = map["autoMovement"] as Boolean?
    private val movementDelay: Double? = map["movementDelay"] as Double?

    val pages: List<String> = map["pages"] as List<String>
    constructor(parcel: Parcel) : this(parcel.readHashMap(Mode::class.java.classLoader) as Map<String, Any?>)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeMap(map)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Mode> {
        override fun createFromParcel(parcel: Parcel) = Mode(parcel)

        override fun newArray(size: Int) = arrayOfNulls<Mode>(size)
    }
}
