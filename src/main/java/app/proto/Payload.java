/*
 * Protobuf message holding a single TimeRange under tag 1, built by PayloadBuilder; the range
 * stays null unless setRange is called.
 */
package app.proto;

import com.google.firebase.encoders.proto.Protobuf;

public final class Payload {
  static {
    // Builds and discards a payload with a null range when the class is first initialized.
    new PayloadBuilder().build();
  }

  private final TimeRange range;

  Payload(TimeRange range) {
    this.range = range;
  }

  @Protobuf(tag=1)
  public TimeRange getRange() {
    return range;
  }

  public static PayloadBuilder newBuilder() {
    return new PayloadBuilder();
  }

  public static final class PayloadBuilder {
    private TimeRange range = null;

    PayloadBuilder() {
    }

    public Payload build() {
      return new Payload(this.range);
    }

    public PayloadBuilder setRange(TimeRange range) {
      this.range = range;
      return this;
    }
  }
}
