/*
 * Holds a message's operation, route, channel message list and params bundle in final fields and
 * gives them value-based equality. The constructor rejects any null argument with a
 * NullPointerException. Because of that, the getters, equals, hashCode and toString dereference
 * the fields without checks. ParcelableCellsMessage adds Parcel handling on top of this class.
 */
package app.message;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Objects;

abstract class BaseCellsMessage extends CellsMessage {

  private final String operation;

  private final String route;

  private final ArrayList<app.component.ChannelMessage> channelMessages;

  private final Bundle params;

  BaseCellsMessage(String operation, String route, ArrayList<app.component.ChannelMessage> channelMessages, Bundle params) {
    if (operation == null) {
      throw new NullPointerException("Null operation");
    }
    this.operation = operation;
    if (route == null) {
      throw new NullPointerException("Null route");
    }
    this.route = route;
    if (channelMessages == null) {
      throw new NullPointerException("Null channelMessage");
    }
    this.channelMessages = channelMessages;
    if (params == null) {
      throw new NullPointerException("Null params");
    }
    this.params = params;
  }

  @Override
  public ArrayList<app.component.ChannelMessage> getChannelMessages() {
    return channelMessages;
  }

  @Override
  public String getOperation() {
    return operation;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any CellsMessage through its getters, so an instance can equal a different
    // subclass holding the same four values.
    if (o instanceof CellsMessage) {
      CellsMessage that = (CellsMessage) o;
      return (this.operation.equals(that.getOperation()))
          && (this.route.equals(that.getRoute()))
          && (this.channelMessages.equals(that.getChannelMessages()))
          && (this.params.equals(that.getParams()));
    }
    return false;
  }

  @Override
  public Bundle getParams() {
    return params;
  }

  @Override
  public String getRoute() {
    return route;
  }

  @Override
  public int hashCode() {
    // Combines the same four fields as equals, multiplying by 1000003 and XORing in each field's
    // hash in turn, so equal messages hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= operation.hashCode();
    h$ *= 1000003;
    h$ ^= route.hashCode();
    h$ *= 1000003;
    h$ ^= channelMessages.hashCode();
    h$ *= 1000003;
    h$ ^= params.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "CellsMessage{"
        + "operation=" + operation + ", "
        + "route=" + route + ", "
        + "channelMessage=" + channelMessages + ", "
        + "params=" + params
        + "}";
  }
}
