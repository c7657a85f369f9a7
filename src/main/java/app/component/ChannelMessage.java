/*
 * Immutable pairing of a channel name with a Bundle of values. Its create method builds a
 * ParcelableChannelMessage, whose base class rejects null for either field.
 */
package app.component;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ChannelMessage implements Parcelable {

  public static ChannelMessage create(String channelName, Bundle values) {
    return new ParcelableChannelMessage(channelName, values);
  }

  public abstract String getChannelName();

  public abstract Bundle getValues();

}
