/*
 * Protobuf message recording one failed send: a long timestamp under tag 1 and a FailureReason
 * under tag 3, with no field declared for tag 2. Built through SendFailureBuilder, which defaults
 * to timestamp 0 and REASON_UNKNOWN.
 */
package app.proto;

import com.google.firebase.encoders.proto.Protobuf;
import com.google.firebase.encoders.proto.ProtoEnum;

public final class SendFailure {
  static {
    new SendFailureBuilder().build();
  }

  private final long timestamp;
  private final FailureReason reason;

  SendFailure(long timestamp, FailureReason reason) {
    this.timestamp = timestamp;

    this.reason = reason;
  }

  public static SendFailureBuilder newBuilder() {
    return new SendFailureBuilder();
  }

  @Protobuf(tag=1)
  public long getTimestamp() {
    return timestamp;
  }

  @Protobuf(tag=3)
  public FailureReason getReason() {
    return reason;
  }

  /**
   * Encoded by its explicit code through getNumber, not by ordinal; codes run 0 to 6 here, and
   * reordering constants leaves wire values unchanged since each carries its own code.
   */
  public enum FailureReason implements ProtoEnum {
    REASON_UNKNOWN(0),

    MESSAGE_TOO_OLD(1),

    CACHE_FULL(2),

    PAYLOAD_TOO_BIG(3),

    MAX_RETRIES_REACHED(4),

    INVALID_PAYLOD(5),

    SERVER_ERROR(6);

    private final int code;

    FailureReason(int code) {
      this.code = code;
    }

    @Override
    public int getNumber() {
      return code;
    }
  }

  public static final class SendFailureBuilder {
    private long timestamp = 0L;

    private FailureReason reason = SendFailure.FailureReason.REASON_UNKNOWN;

    SendFailureBuilder() {
    }

    public SendFailure build() {
      return new SendFailure(this.timestamp, this.reason);
    }

    public SendFailureBuilder setTimestamp(long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public SendFailureBuilder setReason(FailureReason reason) {
      this.reason = reason;
      return this;
    }
  }
}
