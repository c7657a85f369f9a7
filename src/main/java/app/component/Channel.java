/*
 * Immutable description of a named channel with an IN or OUT direction and three further strings.
 * Its create method returns a ParcelableChannel, so each channel built this way can be written to
 * a Parcel.
 */
package app.component;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Channel implements Parcelable {

  public static Channel create(
      String name, Direction type, String bind, String nativeLink, String webLink) {
    return new ParcelableChannel(name, type, bind, nativeLink, webLink);
  }

  public abstract String getName();

  public abstract Direction getType();

  public abstract String getBind();

  public abstract String getNativeLink();

  public abstract String getWebLink();

  public enum Direction {
    IN,
    OUT
  }

}
