/*
 * Parcelable pair of a version code and a zat, written by field id so that
 * AccountRequestWrapperCreator can rebuild it.
 */
package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zat;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class AccountRequestWrapper extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountRequestWrapper> CREATOR = new AccountRequestWrapperCreator();
    final zat accountRequest;
    final int versionCode;

    AccountRequestWrapper(int versionCode, zat accountRequest) {
        super();
        this.versionCode = versionCode;
        this.accountRequest = accountRequest;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field ids 1 and 2 must match the creator's switch; with the false flag a null request
        // writes no field, and the reader leaves it null.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeParcelable(parcel, 2, this.accountRequest, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
