/*
 * Rebuilds a ConnectionResultResponse from a safe-parcel by reading fields by id up to the end
 * offset in the header, using the CREATORs of ConnectionResult and zav for the nested objects.
 */
package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionResultResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        zav resolveAccountResponse = null;
        ConnectionResult connectionResult = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        // Order does not matter, because each id sets its own local. Missing ids leave versionCode
        // at 0 and the objects null, a repeated id keeps the last value, and unknown ids are
        // skipped, so writers with extra fields still parse.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
                    break;
                }
                case 3: {
                    resolveAccountResponse = SafeParcelReader.createParcelable(parcel, header, zav.CREATOR);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }
        // Throws when the loop did not stop exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionResultResponse(versionCode, connectionResult, resolveAccountResponse);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionResultResponse[size];
    }
}
