/*
 * Rebuilds Payload from a safe-parcel. After validating the header it reads tagged fields up to
 * the end offset: id 2 is the label, 3 the bytes, 4 the code, and other ids are skipped. Defaults
 * are null, null and 0, so a parcel carrying only field 4 with value 7 yields a Payload with label
 * null, bytes null and code 7. A repeated id keeps its last value.
 */
package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PayloadCreator implements Parcelable.Creator<Payload> {

    @Override
    public final Payload createFromParcel(Parcel parcel) {
        byte[] nextBytes;
        String nextLabel;
        int nextCode;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int code = 0;
        byte[] bytes = null;
        String label = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Each branch fills all three next values from either the read or the current value,
            // so each commit applies exactly one change.
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    nextLabel = SafeParcelReader.createString(parcel, header);
                    nextBytes = bytes;
                    nextCode = code;
                    break;
                case 3:
                    nextLabel = label;
                    byte[] readBytes = SafeParcelReader.createByteArray(parcel, header);
                    nextCode = code;
                    nextBytes = readBytes;
                    break;
                case 4:
                    nextCode = SafeParcelReader.readInt(parcel, header);
                    nextLabel = label;
                    nextBytes = bytes;
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    nextLabel = label;
                    nextBytes = bytes;
                    nextCode = code;
                    break;
            }
            bytes = nextBytes;
            code = nextCode;
            label = nextLabel;
        }
        // Throws if the read position does not match the header's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Payload(label, bytes, code);
    }

    @Override
    public final Payload[] newArray(int i) {
        return new Payload[i];
    }
}
