/*
 * Concrete CellsMessage that can travel in a Parcel. writeToParcel writes operation, route, the
 * channel message list and the params bundle, and CREATOR reads them back in that order into a new
 * instance.
 */
package app.message;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class ParcelableCellsMessage extends BaseCellsMessage {
  ParcelableCellsMessage(String operation, String route, ArrayList<app.component.ChannelMessage> channelMessages, Bundle params) {
    super(operation, route, channelMessages, params);
  }

  public static final Parcelable.Creator<ParcelableCellsMessage> CREATOR = new Parcelable.Creator<ParcelableCellsMessage>() {
    @Override
    public ParcelableCellsMessage createFromParcel(Parcel in) {
      // Reads must follow the write order exactly; the CellsMessage class loader is used to
      // rebuild list elements and bundle contents.
      return new ParcelableCellsMessage(
          in.readString(),
          in.readString(),
          in.readArrayList(CellsMessage.class.getClassLoader()),
          in.readBundle(CellsMessage.class.getClassLoader())
      );
    }

    @Override
    public ParcelableCellsMessage[] newArray(int size) {
      return new ParcelableCellsMessage[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(android.os.Parcel out, int flags) {
    out.writeString(getOperation());
    out.writeString(getRoute());
    out.writeList(getChannelMessages());
    out.writeBundle(getParams());
  }
}
