package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.u0_2;

import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;

/**
 * Parcelable carrying a version code, a ConnectionResult and a resolve-account response under ids
 * 1, 2 and 3; either object may be null.
 */
public final class ConnectionResultResponse extends ParcelableBase {
    public static final Parcelable.Creator<ConnectionResultResponse> CREATOR = new ConnectionResultResponseCreator();
    private final ConnectionResult connectionResult;
    final int versionCode;
    private final u0_2 resolveAccountResponse;

    ConnectionResultResponse(int versionCode, ConnectionResult connectionResult, u0_2 resolveAccountResponse) {
        super();
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.resolveAccountResponse = resolveAccountResponse;
    }

    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public final u0_2 getResolveAccountResponse() {
        return this.resolveAccountResponse;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, this.versionCode);
        ParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
        ParcelWriter.writeParcelable(parcel, 3, this.resolveAccountResponse, flags, false);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
