package app.signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class SignInResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        Intent data = null;
        int resultCode = 0;
        int end = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    resultCode = ParcelReader.readInt(parcel, header);
                    break;
                }
                case 3: {
                    data = ParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                    break;
                }
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new SignInResponse(versionCode, resultCode, data);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInResponse[size];
    }

}
