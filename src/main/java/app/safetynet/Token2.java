/*
 * Safe-parcel wrapper around one string, written as field 2 inside an object header and rebuilt by
 * TokenCreator.
 */
package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class Token2 extends AbstractSafeParcelable {

    /**
     * Parcelable looks up this static field to rebuild instances.
     */
    public static final Parcelable.Creator<Token2> CREATOR = new TokenCreator();

    private final String value;

    public Token2(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // A null value is omitted and reads back as null.
        SafeParcelWriter.writeString(parcel, 2, this.value, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
