/*
 * Protobuf message of two longs, start under tag 1 and end under tag 2, used as Envelope's type
 * field and built through TimeWindowBuilder.
 */
package app.proto;

import com.google.firebase.encoders.proto.Protobuf;

public final class TimeWindow {
  static {
    new TimeWindowBuilder().build();
  }

  private final long start;
  private final long end;

  TimeWindow(long start, long end) {
    this.start = start;

    this.end = end;
  }

  public static TimeWindowBuilder newBuilder() {
    return new TimeWindowBuilder();
  }

  @Protobuf(tag=2)
  public long getEnd() {
    return end;
  }

  @Protobuf(tag=1)
  public long getStart() {
    return start;
  }

  public static final class TimeWindowBuilder {
    private long start = 0L;

    private long end = 0L;

    TimeWindowBuilder() {
    }

    public TimeWindow build() {
      // Both values default to 0 and pass through unchecked, so a window built with only
      // setStart(5) ends at 0, before its start.
      return new TimeWindow(this.start, this.end);
    }

    public TimeWindowBuilder setEnd(long end) {
      this.end = end;
      return this;
    }

    public TimeWindowBuilder setStart(long start) {
      this.start = start;
      return this;
    }
  }
}
