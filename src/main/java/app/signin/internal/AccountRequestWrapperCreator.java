/*
 * Rebuilds an AccountRequestWrapper from a safe-parcel: the header gives the end offset, each
 * field is dispatched by id until that offset, and unknown ids are skipped.
 */
package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zat;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AccountRequestWrapperCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        zat accountRequest = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        // Fields may arrive in any order; a missing field keeps its default of 0 or null, and a
        // repeated id keeps the last value read.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    accountRequest = SafeParcelReader.createParcelable(parcel, header, zat.CREATOR);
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
        return new AccountRequestWrapper(versionCode, accountRequest);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccountRequestWrapper[size];
    }
}
