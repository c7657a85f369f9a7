/*
 * Rebuilds a ScopesResponse from a safe-parcel, reading the string list from field 1 and the token
 * from field 2, up to the end offset in the header.
 */
package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopesResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String token = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<String> list = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Placing the default case first does not change dispatch: ids 1 and 2 still reach
            // their own cases, and any other id is skipped.
            switch (SafeParcelReader.getFieldId(header)) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                case 2: {
                    token = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 1: {
                    list = SafeParcelReader.createStringList(parcel, header);
                    break;
                }
            }
        }
        // Throws when reading did not end exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ScopesResponse(list, token);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScopesResponse[size];
    }
}
