package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.parcel.ParcelReader;

public final class ScopesResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String token = null;
        int end = ParcelReader.validateObjectHeader(parcel);
        ArrayList<String> list = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                case 2: {
                    token = ParcelReader.createString(parcel, header);
                    break;
                }
                case 1: {
                    list = ParcelReader.createStringList(parcel, header);
                    break;
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ScopesResponse(list, token);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScopesResponse[size];
    }
}
