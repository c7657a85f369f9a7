package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;
import app.result.StatusResult;

/**
 * Holds a scope list and a token; a non-null token is success. Ids 1 and 2 must match
 * ScopesResponseCreator.
 */
public final class ScopesResponse extends ParcelableBase implements StatusResult {
    public static final Parcelable.Creator<ScopesResponse> CREATOR = new ScopesResponseCreator();
    private final List<String> encoder;
    private final String token;

    public ScopesResponse(List<String> encoder, String s) {
        super();
        this.encoder = encoder;
        this.token = s;
    }

    @Override
    public final Status getStatus() {
        if (this.token != null) {
            return Status.i;
        }
        return Status.l;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeStringList(parcel, 1, this.encoder, false);
        ParcelWriter.writeString(parcel, 2, this.token, false);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
