/*
 * Rebuilds Flags from a parcel by reading tagged fields up to the object's end offset: id 2 gives
 * the count, id 3 the boolean, and any other id is skipped. Missing fields default to 0 and false,
 * and a repeated id keeps its last value.
 */
package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FlagsCreator implements Parcelable.Creator<Flags> {

    @Override
    public final Flags createFromParcel(Parcel parcel) {
        boolean nextEnabled;
        int nextCount;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean enabled = false;
        int count = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Each branch sets both next values, taking the current one for the field not read, so
            // the commit below changes only the field just read.
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    nextCount = SafeParcelReader.readInt(parcel, header);
                    nextEnabled = enabled;
                    break;
                case 3:
                    nextEnabled = SafeParcelReader.readBoolean(parcel, header);
                    nextCount = count;
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    nextEnabled = enabled;
                    nextCount = count;
                    break;
            }
            count = nextCount;
            enabled = nextEnabled;
        }
        // Throws if the read position does not match the header's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Flags(count, enabled);
    }

    @Override
    public final Flags[] newArray(int i) {
        return new Flags[i];
    }
}
