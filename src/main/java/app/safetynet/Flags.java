/*
 * Safe-parcel value pairing an int count with a boolean, written as fields 2 and 3 inside an
 * object header and read back by FlagsCreator.
 */
package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class Flags extends AbstractSafeParcelable {

    /**
     * Parcelable looks up this static field to rebuild instances.
     */
    public static final Parcelable.Creator<Flags> CREATOR = new FlagsCreator();

    private final int count;

    private final boolean enabled;

    public Flags(int count, boolean enabled) {
        this.count = count;
        this.enabled = enabled;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Both fields are always written, since primitives have no null to omit; the size is
        // back-filled at finishObjectHeader.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, this.count);
        SafeParcelWriter.writeBoolean(parcel, 3, this.enabled);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
