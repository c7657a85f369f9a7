/*
 * Abstract message exposing operation, route, channel messages and params. Every factory builds a
 * ParcelableCellsMessage and fills omitted fields with empty strings, lists or bundles.
 */
package app.message;

import app.component.ChannelMessage;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

import java.util.ArrayList;

@AutoValue
public abstract class CellsMessage implements Parcelable {

  public static CellsMessage create(String operation, String route, Bundle params) {
    return new ParcelableCellsMessage(operation, route, new ArrayList<ChannelMessage>(), params);
  }

  public static CellsMessage createWithMessages(String operation, ArrayList<ChannelMessage> channelMessages) {
    return new ParcelableCellsMessage(operation, "", channelMessages, new Bundle());
  }

  /**
   * Every field is empty but non-null, so the result can serve as a placeholder message.
   */
  public static CellsMessage empty() {
    return new ParcelableCellsMessage("", "", new ArrayList<ChannelMessage>(), new Bundle());
  }

  public abstract ArrayList<ChannelMessage> getChannelMessages();

  public abstract String getOperation();

  public abstract Bundle getParams();

  public abstract String getRoute();
}
