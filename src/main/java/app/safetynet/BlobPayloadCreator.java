package app.safetynet;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

import safeparcel.ParcelReader;
import safeparcel.ParcelWriter;

public final class BlobPayloadCreator implements Parcelable.Creator<BlobPayload> {

    /**
     * Writes fields 2 to 6 in order; flags are passed through to nested parcelables.
     */
    static void writeFields(BlobPayload blobPayload, Parcel parcel, int i) {
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeString(parcel, 2, blobPayload.getText(), false);
        ParcelWriter.writeParcelable(parcel, 3, blobPayload.getHolder(), i, false);
        // A null descriptor is still written as a null field, since the last argument is false.
        ParcelWriter.writeParcelable(parcel, 4, blobPayload.getDescriptor(), i, false);
        ParcelWriter.writeLong(parcel, 5, blobPayload.getTimestamp());
        ParcelWriter.writeByteArray(parcel, 6, blobPayload.getBytes(), false);
        ParcelWriter.finishHeader(parcel, header);
    }

    /**
     * Reads field ids 2 to 6 in any order; unknown ids are skipped and repeated ids overwrite.
     */
    @Override
    public final BlobPayload createFromParcel(Parcel parcel) {
        String nextText;
        DataHolder nextHolder;
        byte[] nextBytes;
        ParcelFileDescriptor nextDescriptor;
        long nextTimestamp;
        int end = ParcelReader.readHeader(parcel);
        // Missing fields stay null, and the timestamp stays zero.
        byte[] bytes = null;
        long timestamp = 0;
        ParcelFileDescriptor descriptor = null;
        DataHolder holder = null;
        String text = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                    String readText = ParcelReader.readString(parcel, header);
                    nextHolder = holder;
                    nextDescriptor = descriptor;
                    nextTimestamp = timestamp;
                    nextBytes = bytes;
                    nextText = readText;
                    break;
                case 3:
                    nextText = text;
                    // Nested objects are rebuilt through their own creators.
                    DataHolder readHolder = ParcelReader.readParcelable(parcel, header, DataHolder.CREATOR);
                    nextDescriptor = descriptor;
                    nextTimestamp = timestamp;
                    nextBytes = bytes;
                    nextHolder = readHolder;
                    break;
                case 4:
                    nextText = text;
                    nextHolder = holder;
                    ParcelFileDescriptor readDescriptor = ParcelReader.readParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    nextTimestamp = timestamp;
                    nextBytes = bytes;
                    nextDescriptor = readDescriptor;
                    break;
                case 5:
                    nextText = text;
                    nextHolder = holder;
                    nextDescriptor = descriptor;
                    long readTimestamp = ParcelReader.readLong(parcel, header);
                    nextBytes = bytes;
                    nextTimestamp = readTimestamp;
                    break;
                case 6:
                    nextText = text;
                    nextHolder = holder;
                    nextDescriptor = descriptor;
                    nextTimestamp = timestamp;
                    byte[] readBytes = ParcelReader.readByteArray(parcel, header);
                    nextBytes = readBytes;
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    nextText = text;
                    nextHolder = holder;
                    nextDescriptor = descriptor;
                    nextTimestamp = timestamp;
                    nextBytes = bytes;
                    break;
            }
            // Each step keeps every field except the one just read.
            bytes = nextBytes;
            timestamp = nextTimestamp;
            descriptor = nextDescriptor;
            holder = nextHolder;
            text = nextText;
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Spill bytes are never read back here; the data is reachable only through the descriptor.
        return new BlobPayload(text, holder, descriptor, timestamp, bytes);
    }

    @Override
    public final BlobPayload[] newArray(int i) {
        return new BlobPayload[i];
    }
}
