/*
 * Makes ChannelMessageBase parcelable by writing the channel name and then the Bundle. CREATOR
 * reads them back in that same order.
 */
package app.component;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableChannelMessage extends ChannelMessageBase {

  public static final Parcelable.Creator<ParcelableChannelMessage> CREATOR =
      new Parcelable.Creator<ParcelableChannelMessage>() {
        @Override
        public ParcelableChannelMessage createFromParcel(Parcel parcel) {
          // The package's class loader lets app-defined parcelable values inside the Bundle be
          // resolved when it is unpacked. A null Bundle read here is rejected by the base
          // constructor.
          return new ParcelableChannelMessage(
              parcel.readString(), parcel.readBundle(ChannelMessage.class.getClassLoader()));
        }

        @Override
        public ParcelableChannelMessage[] newArray(int size) {
          return new ParcelableChannelMessage[size];
        }
      };

  ParcelableChannelMessage(String channelName, Bundle values) {
    super(channelName, values);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(getChannelName());
    parcel.writeBundle(getValues());
  }

}
