package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.s0_2;

import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;

/**
 * Wraps an account request with a version code under field ids 1 and 2;
 * AccountRequestWrapperCreator reads the same ids.
 */
public final class AccountRequestWrapper extends ParcelableBase {
    public static final Parcelable.Creator<AccountRequestWrapper> CREATOR = new AccountRequestWrapperCreator();
    final s0_2 accountRequest;
    final int versionCode;

    AccountRequestWrapper(int versionCode, s0_2 accountRequest) {
        super();
        this.versionCode = versionCode;
        this.accountRequest = accountRequest;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, this.versionCode);
        ParcelWriter.writeParcelable(parcel, 2, this.accountRequest, flags, false);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
