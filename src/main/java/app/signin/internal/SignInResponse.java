/*
 * Parcelable sign-in result made of a version code, an integer result code and an optional Intent,
 * with field ids 1 to 3 mirrored by SignInResponseCreator.
 */
package app.signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.api.Result;

public final class SignInResponse extends AbstractSafeParcelable implements Result {

    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
    final int versionCode;
    private int resultCode;
    private Intent data;

    /**
     * Defaults to version 2, result 0 and no Intent, so getStatus reports success.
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
        // Only result code 0 counts as success; any other value, such as 1 or -1, gives
        // RESULT_CANCELED.
        if (this.resultCode == 0) {
            return Status.RESULT_SUCCESS;
        }
        return Status.RESULT_CANCELED;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Because of the false flag, a null Intent is omitted and read back as null.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeInt(parcel, 2, this.resultCode);
        SafeParcelWriter.writeParcelable(parcel, 3, this.data, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
