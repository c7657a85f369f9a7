package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelWriter;
import safeparcel.SafeParcelBase;

/**
 * Parcelable count and enabled flag as fields 2 and 3.
 */
public final class Flags extends SafeParcelBase {

    public static final Parcelable.Creator<Flags> CREATOR = new FlagsCreator();

    private final int count;

    private final boolean enabled;

    public Flags(int count, boolean enabled) {
        this.count = count;
        this.enabled = enabled;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginHeader(parcel);
        // Field ids must match FlagsCreator.
        ParcelWriter.writeInt(parcel, 2, this.count);
        ParcelWriter.writeBoolean(parcel, 3, this.enabled);
        ParcelWriter.finishHeader(parcel, header);
    }
}
