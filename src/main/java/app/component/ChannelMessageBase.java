/*
 * Holds the two fields of a ChannelMessage, rejecting null for each at construction, and gives
 * them value equality. equals accepts any ChannelMessage, not only this class, because it compares
 * through the getters.
 */
package app.component;

import android.os.Bundle;

abstract class ChannelMessageBase extends ChannelMessage {

  private final String channelName;

  private final Bundle values;

  ChannelMessageBase(String channelName, Bundle values) {
    if (channelName == null) {
      throw new NullPointerException("Null channelName");
    }
    this.channelName = channelName;
    if (values == null) {
      throw new NullPointerException("Null values");
    }
    this.values = values;
  }

  @Override
  public String getChannelName() {
    return channelName;
  }

  @Override
  public Bundle getValues() {
    return values;
  }

  @Override
  public String toString() {
    return "ChannelMessage{"
        + "channelName=" + channelName + ", "
        + "values=" + values
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ChannelMessage) {
      ChannelMessage that = (ChannelMessage) o;
      // Bundle does not override equals, so two messages holding different Bundle objects with the
      // same contents compare unequal, and hashCode below likewise follows Bundle identity.
      return (this.channelName.equals(that.getChannelName()))
          && (this.values.equals(that.getValues()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Starting from 1, each step multiplies by 1000003 and XORs in one field's hash. After the
    // first multiply h is 1000003; int overflow wraps silently.
    h$ *= 1000003;
    h$ ^= channelName.hashCode();
    h$ *= 1000003;
    h$ ^= values.hashCode();
    return h$;
  }

}
