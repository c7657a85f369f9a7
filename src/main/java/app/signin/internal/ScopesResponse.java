/*
 * Parcelable result holding a string list and a token; its status depends only on whether the
 * token is present.
 */
package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.api.Result;

public final class ScopesResponse extends AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<ScopesResponse> CREATOR = new ScopesResponseCreator();
    private final List<String> encoder;
    private final String token;

    public ScopesResponse(List<String> encoder, String s) {
        super();
        this.encoder = encoder;
        this.token = s;
    }

    /**
     * Any non-null token, even an empty one, means success; a null token gives RESULT_CANCELED,
     * for example after reading a parcel that lacked field 2.
     */
    @Override
    public final Status getStatus() {
        if (this.token != null) {
            return Status.RESULT_SUCCESS;
        }
        return Status.RESULT_CANCELED;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field 1 is the list and field 2 the token; with the false flag, null values are omitted
        // and read back as null.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeStringList(parcel, 1, this.encoder, false);
        SafeParcelWriter.writeString(parcel, 2, this.token, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
