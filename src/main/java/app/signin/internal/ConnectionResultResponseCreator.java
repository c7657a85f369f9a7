package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.u0_2;

import app.parcel.ParcelReader;

public final class ConnectionResultResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        u0_2 resolveAccountResponse = null;
        ConnectionResult connectionResult = null;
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
                    connectionResult = ParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
                    break;
                }
                case 3: {
                    resolveAccountResponse = ParcelReader.createParcelable(parcel, header, u0_2.CREATOR);
                    break;
                }
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionResultResponse(versionCode, connectionResult, resolveAccountResponse);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionResultResponse[size];
    }
}
