/*
 * Parcelable holder of a version code, a ConnectionResult and a zav, written with field ids 1 to 3
 * that ConnectionResultResponseCreator reads back. SignInCallbacksStub hands it to onResult for
 * transaction code 8.
 */
package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ConnectionResultResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionResultResponse> CREATOR = new ConnectionResultResponseCreator();
    private final ConnectionResult connectionResult;
    final int versionCode;
    private final zav resolveAccountResponse;

    ConnectionResultResponse(int versionCode, ConnectionResult connectionResult, zav resolveAccountResponse) {
        super();
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.resolveAccountResponse = resolveAccountResponse;
    }

    /**
     * Null when field 2 was absent from the parcel this object was read from.
     */
    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public final zav getResolveAccountResponse() {
        return this.resolveAccountResponse;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Ids 1, 2 and 3 must match the creator's cases; the false flag means a null
        // ConnectionResult or zav writes nothing and is read back as null.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.resolveAccountResponse, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
