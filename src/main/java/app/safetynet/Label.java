/*
 * Safe-parcel wrapper for one string, written as field 2 inside an object header and rebuilt by
 * LabelCreator.
 */
package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class Label extends AbstractSafeParcelable {

    /**
     * Parcelable looks up this static field to rebuild instances.
     */
    public static final Parcelable.Creator<Label> CREATOR = new LabelCreator();

    private final String text;

    public Label(String text) {
        this.text = text;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // A null text is omitted and reads back as null.
        SafeParcelWriter.writeString(parcel, 2, this.text, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
