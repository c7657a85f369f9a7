/*
 * Holds one welcome page read from a raw map: localized texts, an optional animation or image and
 * a full-screen flag. The map is the parcel payload, written whole and passed back to the primary
 * constructor, so every derived field is rebuilt on unparcel.
 */
package app.welcome

import android.os.Parcel
import android.os.Parcelable
import app.ui.style.StyleResolver.StyleValue

internal data class Page(private val map: Map<String, Any?>) : Parcelable {

    /**
     * Delegated reads look the key up on each access; the key must exist, though its value may be
     * null.
     */
    val title: Map<String, Map<String, String>>? by map
    val description: Map<String, Map<String, String>>? by map

    val pageId: String? = map["id"] as String?

    val lottie: String? = map["lottie"] as String?
    val image: StyleValue? = (map["image"] as Map<String, String>?)?.let {
        StyleValue.fromMap(it)
    }

    val lottieConfig: LottieConfig? = (map["lottieConfig"] as Map<String, Any?>?)?.let {
        LottieConfig(it)
    }

    /**
     * An absent or null entry means false.
     */
    val fullScreen: Boolean = map["fullScreen"] as Boolean? ?: false

    constructor(parcel: Parcel) : this(parcel.readHashMap(Page::class.java.classLoader) as Map<String, Any?>)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeMap(map)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Page> {
        override fun createFromParcel(parcel: Parcel) = Page(parcel)

        override fun newArray(size: Int) = arrayOfNulls<Page>(size)
    }
}
