/*
 * Parcelable holder that pairs a channel name with a Bundle of its data, so the pair can be
 * written into a Parcel and rebuilt through CREATOR.
 */
package app.channel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ChannelStore implements Parcelable {

    public static final Creator<ChannelStore> CREATOR = new Creator<ChannelStore>() {
        @Override
        public ChannelStore createFromParcel(Parcel in) {
            return new ChannelStore(in);
        }

        @Override
        public ChannelStore[] newArray(int size) {
            return new ChannelStore[size];
        }
    };
    private String name;
    private Bundle data;

    /**
     * Reads in the same order that writeToParcel writes, name then Bundle; changing one order
     * without the other mixes up the fields. Uses this class's loader so Parcelables inside the
     * Bundle can be resolved.
     */
    protected ChannelStore(Parcel in) {
        name = in.readString();
        data = in.readBundle(ChannelStore.class.getClassLoader());
    }

    public ChannelStore(String name, Bundle data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Bundle getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ChannelStore{" +
                "name='" + name + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeBundle(data);
    }
}
