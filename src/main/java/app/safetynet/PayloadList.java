/*
 * Safe-parcel list of payloads with a timestamp, a status and a completion flag, written as fields
 * 2 to 5 and rebuilt by PayloadListCreator.
 */
package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class PayloadList extends AbstractSafeParcelable {

    public static final Parcelable.Creator<PayloadList> CREATOR = new PayloadListCreator();

    public final long timestamp;

    public final Payload[] payloads;

    /**
     * Not exposed through a getter; it decides the stored status and is written as field 5.
     */
    private final boolean complete;

    public final int status;

    public PayloadList(long timestamp, Payload[] payloads, int status, boolean complete) {
        this.timestamp = timestamp;
        this.payloads = payloads;
        this.complete = complete;
        // The given status is kept only when complete, e.g. status 3 with complete false is stored
        // as -1.
        if (complete) {
            this.status = status;
        } else {
            this.status = -1;
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 2, this.timestamp);
        // Each element is written through its own writeToParcel with the same flags; a null array
        // is omitted.
        SafeParcelWriter.writeTypedArray(parcel, 3, this.payloads, flags, false);
        SafeParcelWriter.writeInt(parcel, 4, this.status);
        SafeParcelWriter.writeBoolean(parcel, 5, this.complete);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
