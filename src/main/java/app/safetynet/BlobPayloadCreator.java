/*
 * Reads and writes BlobPayload in safe-parcel form: an object header with its size, then tagged
 * fields 2 to 6 for text, DataHolder, descriptor, timestamp and byte array. writeFields emits the
 * fields in id order. createFromParcel loops until the header's end offset, keeps the last value
 * seen for each id and skips unknown ids. Absent fields stay null or zero. Each switch branch
 * fills all five next variables from either the freshly read value or the current one, and the
 * loop commits them together, so one pass changes one field.
 */
package app.safetynet;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class BlobPayloadCreator implements Parcelable.Creator<BlobPayload> {

    static void writeFields(BlobPayload blobPayload, Parcel parcel, int i) {
        // beginObjectHeader reserves the size slot and returns its position; finishObjectHeader
        // back-fills the size, so every field write must sit between the two.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // With the last argument false, null strings, parcelables and arrays are omitted rather
        // than written; the reader then leaves them null.
        SafeParcelWriter.writeString(parcel, 2, blobPayload.getText(), false);
        SafeParcelWriter.writeParcelable(parcel, 3, blobPayload.getHolder(), i, false);
        SafeParcelWriter.writeParcelable(parcel, 4, blobPayload.getDescriptor(), i, false);
        // The timestamp is always written, even when it is 0.
        SafeParcelWriter.writeLong(parcel, 5, blobPayload.getTimestamp());
        SafeParcelWriter.writeByteArray(parcel, 6, blobPayload.getBytes(), false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    @Override
    public final BlobPayload createFromParcel(Parcel parcel) {
        String nextText;
        DataHolder nextHolder;
        byte[] nextBytes;
        ParcelFileDescriptor nextDescriptor;
        long nextTimestamp;
        // Checks the object header and returns the offset where this object's data ends.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        byte[] bytes = null;
        long timestamp = 0;
        ParcelFileDescriptor descriptor = null;
        DataHolder holder = null;
        String text = null;
        // Fields may arrive in any order; stopping at end leaves any data after this object for
        // the next reader.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    String readText = SafeParcelReader.createString(parcel, header);
                    nextHolder = holder;
                    nextDescriptor = descriptor;
                    nextTimestamp = timestamp;
                    nextBytes = bytes;
                    nextText = readText;
                    break;
                case 3:
                    nextText = text;
                    DataHolder readHolder = SafeParcelReader.createParcelable(parcel, header, DataHolder.CREATOR);
                    nextDescriptor = descriptor;
                    nextTimestamp = timestamp;
                    nextBytes = bytes;
                    nextHolder = readHolder;
                    break;
                case 4:
                    nextText = text;
                    nextHolder = holder;
                    ParcelFileDescriptor readDescriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    nextTimestamp = timestamp;
                    nextBytes = bytes;
                    nextDescriptor = readDescriptor;
                    break;
                case 5:
                    nextText = text;
                    nextHolder = holder;
                    nextDescriptor = descriptor;
                    long readTimestamp = SafeParcelReader.readLong(parcel, header);
                    nextBytes = bytes;
                    nextTimestamp = readTimestamp;
                    break;
                case 6:
                    nextText = text;
                    nextHolder = holder;
                    nextDescriptor = descriptor;
                    nextTimestamp = timestamp;
                    byte[] readBytes = SafeParcelReader.createByteArray(parcel, header);
                    nextBytes = readBytes;
                    break;
                default:
                    // Unknown ids are skipped by their recorded size, so fields added by a newer
                    // writer don't break this reader.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    nextText = text;
                    nextHolder = holder;
                    nextDescriptor = descriptor;
                    nextTimestamp = timestamp;
                    nextBytes = bytes;
                    break;
            }
            bytes = nextBytes;
            timestamp = nextTimestamp;
            descriptor = nextDescriptor;
            holder = nextHolder;
            text = nextText;
        }
        // Throws if the reads didn't land exactly on the end offset, e.g. when a field size
        // disagrees with the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BlobPayload(text, holder, descriptor, timestamp, bytes);
    }

    @Override
    public final BlobPayload[] newArray(int i) {
        // Required by Parcelable.Creator for typed array reads; elements start out null.
        return new BlobPayload[i];
    }
}
