package app.signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;
import app.result.StatusResult;

/**
 * Parcelable result holding a version code, result code and optional Intent. Field ids 1 to 3 must
 * match SignInResponseCreator.
 */
public final class SignInResponse extends ParcelableBase implements StatusResult {

    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
    final int versionCode;
    private int resultCode;
    private Intent data;

    /**
     * Default is version 2, result 0 and no data, which reports success.
     */
    public SignInResponse() {
        this(2, 0, null);
    }

    SignInResponse(int versionCode, int resultCode, Intent data) {
        super();
        this.versionCode = versionCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final Status getStatus() {
        // Only result code 0 counts as success; any other value gives the failure status.
        if (this.resultCode == 0) {
            return Status.i;
        }
        return Status.l;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, this.versionCode);
        ParcelWriter.writeInt(parcel, 2, this.resultCode);
        ParcelWriter.writeParcelable(parcel, 3, this.data, flags, false);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
