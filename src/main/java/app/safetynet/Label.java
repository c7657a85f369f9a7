package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelWriter;
import safeparcel.SafeParcelBase;

/**
 * Parcelable holding one string as field 2.
 */
public final class Label extends SafeParcelBase {

    public static final Parcelable.Creator<Label> CREATOR = new LabelCreator();

    private final String text;

    public Label(String text) {
        this.text = text;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginHeader(parcel);
        // Field id 2 must match LabelCreator.
        ParcelWriter.writeString(parcel, 2, this.text, false);
        ParcelWriter.finishHeader(parcel, header);
    }
}
