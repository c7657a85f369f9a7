/*
 * Rebuilds Token2 by scanning fields up to the object's end offset, keeping the last field-2
 * string and skipping every other id. With no field 2 the value is null.
 */
package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TokenCreator implements Parcelable.Creator<Token2> {

    @Override
    public final Token2 createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String text = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                text = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if the read position does not land exactly on the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Token2(text);
    }

    @Override
    public final Token2[] newArray(int i) {
        return new Token2[i];
    }
}
