package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/**
 * Reads a Token2; fields other than 2 are skipped so newer writers stay readable.
 */
public final class TokenCreator implements Parcelable.Creator<Token2> {

    @Override
    public final Token2 createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        String text = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            if (ParcelReader.getFieldId(header) != 2) {
                ParcelReader.skipField(parcel, header);
            } else {
                text = ParcelReader.readString(parcel, header);
            }
        }
        // Throws if the read position did not end exactly at the parcel's declared end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new Token2(text);
    }

    @Override
    public final Token2[] newArray(int i) {
        return new Token2[i];
    }
}
