/*
 * Parcelable payload holding text, a DataHolder, an optional file descriptor, a timestamp and a
 * byte array, serialized in the safe-parcel field layout of BlobPayloadCreator. On write, spill
 * bytes can be sent through a file instead of inline. This happens when no descriptor is set and
 * both spill bytes and a spill directory exist. The bytes go length-prefixed into a temporary file
 * whose descriptor is parceled, and bit 1 is added to the write flags. The descriptor is cleared
 * after every write.
 */
package app.safetynet;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class BlobPayload extends AbstractSafeParcelable {

    public static final Parcelable.Creator<BlobPayload> CREATOR = new BlobPayloadCreator();

    private String text;

    private DataHolder holder;

    private ParcelFileDescriptor descriptor;

    private long timestamp;

    private byte[] bytes;

    /**
     * Written to a spill file only, never as an inline parcel field.
     */
    private byte[] spillBytes;

    /**
     * A null directory turns spilling off, since openSpillFile then returns null.
     */
    private File spillDir;

    public BlobPayload() {
        // All fields empty: null references and timestamp 0.
        this(null, null, null, 0, null);
    }

    public BlobPayload(String text, DataHolder dataHolder, ParcelFileDescriptor parcelFileDescriptor, long timestamp, byte[] bytes) {
        this.text = text;
        this.holder = dataHolder;
        this.descriptor = parcelFileDescriptor;
        this.timestamp = timestamp;
        this.bytes = bytes;
    }

    private final FileOutputStream openSpillFile() {
        if (this.spillDir == null) {
            return null;
        }
        File file = null;
        try {
            // The temp file is deleted in the finally block right after opening; the open stream
            // and descriptor keep the data reachable while nothing stays listed on disk.
            file = File.createTempFile("xlb", ".tmp", this.spillDir);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Opened before the stream is returned, so the descriptor refers to the same file the
            // caller writes into.
            this.descriptor = ParcelFileDescriptor.open(file, 268435456);
            return fileOutputStream;
        } catch (IOException unused) {
            // On any IO failure the caller gets null and the payload is written without spilling.
            return null;
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            // IOException from close is swallowed so cleanup never replaces the outcome of the
            // write.
            closeable.close();
        } catch (IOException unused) {
        }
    }

    public DataHolder getHolder() {
        return this.holder;
    }

    public ParcelFileDescriptor getDescriptor() {
        return this.descriptor;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getText() {
        return this.text;
    }

    public byte[] getBytes() { return this.bytes; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        boolean spilled = false;
        // An existing descriptor wins; spilling happens only when none is set.
        if (this.descriptor == null && this.spillBytes != null) {
            FileOutputStream stream = openSpillFile();
            if (stream != null) {
                DataOutputStream dataOutputStream = new DataOutputStream(new BufferedOutputStream(stream));
                try {
                    // Length goes first, e.g. 3 spill bytes become int 3 followed by the 3 bytes,
                    // 7 bytes in total.
                    dataOutputStream.writeInt(this.spillBytes.length);
                    dataOutputStream.write(this.spillBytes);
                    spilled = true;
                } catch (IOException e) {
                    // written without the spill flag
                } finally {
                    closeQuietly(dataOutputStream);
                }
            }
        }
        // With incoming flags 0 a spilled write passes 1; the extra bit also reaches the nested
        // holder and descriptor writes.
        BlobPayloadCreator.writeFields(this, out, spilled ? flags | 1 : flags);
        // Cleared after each write, so writing the same object again sends no stale descriptor and
        // spills afresh.
        this.descriptor = null;
    }
}
