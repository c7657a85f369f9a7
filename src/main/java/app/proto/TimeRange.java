/*
 * Protobuf message of two longs, start under tag 1 and end under tag 2, built through
 * TimeRangeBuilder with both defaulting to 0.
 */
package app.proto;

import com.google.firebase.encoders.proto.Protobuf;

public final class TimeRange {
  static {
    new TimeRangeBuilder().build();
  }

  private final long start;
  private final long end;

  TimeRange(long start, long end) {
    this.start = start;

    this.end = end;
  }

  @Protobuf(tag=1)
  public long getStart() {
    return start;
  }

  @Protobuf(tag=2)
  public long getEnd() {
    return end;
  }

  public static TimeRangeBuilder newBuilder() {
    return new TimeRangeBuilder();
  }

  public static final class TimeRangeBuilder {
    private long start = 0L;

    private long end = 0L;

    TimeRangeBuilder() {
    }

    /**
     * Nothing checks that start precedes end; both values pass through unchanged, so a range built
     * with only setEnd(10) starts at 0.
     */
    public TimeRange build() {
      return new TimeRange(this.start, this.end);
    }

    public TimeRangeBuilder setStart(long start) {
      this.start = start;
      return this;
    }

    public TimeRangeBuilder setEnd(long end) {
      this.end = end;
      return this;
    }
  }
}
