package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/**
 * Reads field ids 2 to 5; unknown ids are skipped and repeated ids overwrite.
 */
public final class PayloadListCreator implements Parcelable.Creator<PayloadList> {

    @Override
    public final PayloadList createFromParcel(Parcel parcel) {
        boolean nextComplete;
        int nextStatus;
        Payload[] nextPayloads;
        long nextTimestamp;
        int end = ParcelReader.readHeader(parcel);
        // Defaults apply for missing fields: zero time, null payloads, status zero, not complete.
        int status = 0;
        boolean complete = false;
        long timestamp = 0;
        Payload[] payloads = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                    nextTimestamp = ParcelReader.readLong(parcel, header);
                    boolean carriedComplete = complete;
                    nextStatus = status;
                    nextPayloads = payloads;
                    nextComplete = carriedComplete;
                    break;
                case 3:
                    nextTimestamp = timestamp;
                    // Each entry is rebuilt through Payload's own creator.
                    Payload[] readPayloads = ParcelReader.readTypedArray(parcel, header, Payload.CREATOR);
                    nextStatus = status;
                    nextPayloads = readPayloads;
                    nextComplete = complete;
                    break;
                case 4:
                    nextStatus = ParcelReader.readInt(parcel, header);
                    nextTimestamp = timestamp;
                    nextPayloads = payloads;
                    nextComplete = complete;
                    break;
                case 5:
                    boolean readComplete = ParcelReader.readBoolean(parcel, header);
                    nextTimestamp = timestamp;
                    nextStatus = status;
                    nextPayloads = payloads;
                    nextComplete = readComplete;
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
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
        ParcelReader.ensureAtEnd(parcel, end);
        // The constructor reapplies the rule, so a missing or false complete flag turns status
        // into -1.
        return new PayloadList(timestamp, payloads, status, complete);
    }

    @Override
    public final PayloadList[] newArray(int i) {
        return new PayloadList[i];
    }
}
