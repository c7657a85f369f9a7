package app.safetynet;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/**
 * Reads a Label; fields other than 2 are skipped.
 */
public final class LabelCreator implements Parcelable.Creator<Label> {

    @Override
    public final Label createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        String text = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            if (ParcelReader.getFieldId(header) != 2) {
                ParcelReader.skipField(parcel, header);
            } else {
                text = ParcelReader.readString(parcel, header);
            }
        }
        // Throws if reading stopped short of or past the declared end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new Label(text);
    }

    @Override
    public final Label[] newArray(int i) {
        return new Label[i];
    }
}
