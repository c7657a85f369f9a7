package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelWriter;
import safeparcel.SafeParcelBase;

/**
 * Parcelable holding one string as field 2.
 */
public final class Token2 extends SafeParcelBase {

    public static final Parcelable.Creator<Token2> CREATOR = new TokenCreator();

    private final String value;

    public Token2(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = ParcelWriter.beginHeader(parcel);
        // Field id 2 must match TokenCreator.
        ParcelWriter.writeString(parcel, 2, this.value, false);
        ParcelWriter.finishHeader(parcel, header);
    }
}
