/*
 * Rebuilds PayloadList from a safe-parcel by reading tagged fields up to the object's end offset.
 * Id 2 is the timestamp, 3 a typed payload array, 4 the status and 5 the completion flag; other
 * ids are skipped. Values pass through the constructor, so its status rule applies again on read.
 * A parcel with status 5 and flag false comes back with status -1. A parcel with no field 5 also
 * gives -1, whatever status it carried.
 */
package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PayloadListCreator implements Parcelable.Creator<PayloadList> {

    @Override
    public final PayloadList createFromParcel(Parcel parcel) {
        boolean nextComplete;
        int nextStatus;
        Payload[] nextPayloads;
        long nextTimestamp;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults for absent fields: status 0, flag false, timestamp 0 and no array.
        int status = 0;
        boolean complete = false;
        long timestamp = 0;
        Payload[] payloads = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Every branch sets all four next values, so the commit after the switch changes only
            // the field just read.
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    nextTimestamp = SafeParcelReader.readLong(parcel, header);
                    boolean carriedComplete = complete;
                    nextStatus = status;
                    nextPayloads = payloads;
                    nextComplete = carriedComplete;
                    break;
                case 3:
                    nextTimestamp = timestamp;
                    // Reads an element count, then builds each element with Payload.CREATOR.
                    Payload[] readPayloads = SafeParcelReader.createTypedArray(parcel, header, Payload.CREATOR);
                    nextStatus = status;
                    nextPayloads = readPayloads;
                    nextComplete = complete;
                    break;
                case 4:
                    nextStatus = SafeParcelReader.readInt(parcel, header);
                    nextTimestamp = timestamp;
                    nextPayloads = payloads;
                    nextComplete = complete;
                    break;
                case 5:
                    boolean readComplete = SafeParcelReader.readBoolean(parcel, header);
                    nextTimestamp = timestamp;
                    nextStatus = status;
                    nextPayloads = payloads;
                    nextComplete = readComplete;
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    nextTimestamp = timestamp;
                    nextComplete = complete;
                    nextStatus = status;
                    nextPayloads = payloads;
                    break;
            }
            timestamp = nextTimestamp;
            payloads = nextPayloads;
            status = nextStatus;
            complete = nextComplete;
        }
        // Throws if the read position does not match the header's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PayloadList(timestamp, payloads, status, complete);
    }

    @Override
    public final PayloadList[] newArray(int i) {
        return new PayloadList[i];
    }
}
