package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.s0_2;

import app.parcel.ParcelReader;

public final class AccountRequestWrapperCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        s0_2 accountRequest = null;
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
                    accountRequest = ParcelReader.createParcelable(parcel, header, s0_2.CREATOR);
                    break;
                }
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new AccountRequestWrapper(versionCode, accountRequest);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccountRequestWrapper[size];
    }
}
