/*
 * Rebuilds a SignInResponse from a safe-parcel, reading the version and result code as ints and
 * the Intent through Intent.CREATOR, up to the end offset in the header.
 */
package app.signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        Intent data = null;
        int resultCode = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        // Missing fields keep their defaults. An absent result code stays 0, which SignInResponse
        // reports as success, and an absent version stays 0 rather than the no-argument
        // constructor's 2.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    resultCode = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 3: {
                    data = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }
        // Throws when reading did not finish exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInResponse(versionCode, resultCode, data);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInResponse[size];
    }

}
