/*
 * Safe-parcel record of a label, a byte array and an int code, written as fields 2, 3 and 4 and
 * rebuilt by PayloadCreator. PayloadList parcels arrays of it.
 */
package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class Payload extends AbstractSafeParcelable {

    public static final Parcelable.Creator<Payload> CREATOR = new PayloadCreator();

    public final String label;

    /**
     * The reference is final, but the array's contents can still change after construction.
     */
    public final byte[] bytes;

    public final int code;

    public Payload(String label, byte[] bytes, int code) {
        this.label = label;
        this.bytes = bytes;
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // A null label or null bytes are left out of the parcel, while the code is always written.
        SafeParcelWriter.writeString(parcel, 2, this.label, false);
        SafeParcelWriter.writeByteArray(parcel, 3, this.bytes, false);
        SafeParcelWriter.writeInt(parcel, 4, this.code);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
