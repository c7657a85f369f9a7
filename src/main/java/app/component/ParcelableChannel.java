/*
 * Makes ChannelValue parcelable. writeToParcel writes five strings, and CREATOR reads them back in
 * the same order to rebuild an equal channel.
 */
package app.component;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableChannel extends ChannelValue {

  public static final Parcelable.Creator<ParcelableChannel> CREATOR =
      new Parcelable.Creator<ParcelableChannel>() {
        @Override
        public ParcelableChannel createFromParcel(Parcel parcel) {
          // Reads must follow the write order exactly: name, direction name, bind, nativeLink,
          // webLink. A direction string that matches no constant makes Enum.valueOf throw
          // IllegalArgumentException.
          return new ParcelableChannel(
              parcel.readString(),
              Enum.valueOf(Direction.class, parcel.readString()),
              parcel.readString(),
              parcel.readString(),
              parcel.readString());
        }

        @Override
        public ParcelableChannel[] newArray(int size) {
          return new ParcelableChannel[size];
        }
      };

  ParcelableChannel(String name, Direction type, String bind, String nativeLink, String webLink) {
    super(name, type, bind, nativeLink, webLink);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(getName());
    // The direction travels as its constant name; for example, OUT becomes the string "OUT".
    // Renaming a constant therefore makes parcels that carry the old name unreadable.
    parcel.writeString(getType().name());
    parcel.writeString(getBind());
    parcel.writeString(getNativeLink());
    parcel.writeString(getWebLink());
  }

}
