/*
 * Immutable protobuf message of a TimeWindow, a list of EventGroups, a Payload header and a text
 * string, assembled by EnvelopeBuilder and encoded by toByteArray. Wire field numbers come from
 * the @Protobuf tags on the getters, not from field order.
 */
package app.proto;

import com.google.android.datatransport.runtime.ProtoEncoderDoNotUse;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Envelope {
  static {
    // Builds and discards a default instance when the class is first initialized.
    new EnvelopeBuilder().build();
  }

  private final TimeWindow type;
  private final List<EventGroup> items;
  private final Payload header;
  private final String text;

  Envelope(TimeWindow type, List<EventGroup> items, Payload header, String text) {
    this.type = type;

    this.items = items;

    this.header = header;

    this.text = text;
  }

  public static EnvelopeBuilder newBuilder() {
    return new EnvelopeBuilder();
  }

  @Protobuf(tag=4)
  public String getText() {
    return text;
  }

  @Protobuf(tag=3)
  public Payload getHeader() {
    return header;
  }

  @Protobuf(tag=2)
  public List<EventGroup> getItems() {
    return items;
  }

  @Protobuf(tag=1)
  public TimeWindow getType() {
    return type;
  }

  public byte[] toByteArray() {
    return ProtoEncoderDoNotUse.encode(this);
  }

  public static final class EnvelopeBuilder {
    private TimeWindow type = null;

    private List<EventGroup> items = new ArrayList<>();

    private Payload header = null;

    /**
     * Text defaults to empty, while type and header default to null.
     */
    private String text = "";

    EnvelopeBuilder() {
    }

    public EnvelopeBuilder addItem(EventGroup item) {
      this.items.add(item);
      return this;
    }

    public Envelope build() {
      // The unmodifiable wrapper is a view over the builder's list, so items added to this builder
      // later also appear in an Envelope already built.
      return new Envelope(this.type, Collections.unmodifiableList(this.items), this.header, this.text);
    }

    public EnvelopeBuilder setText(String text) {
      this.text = text;
      return this;
    }

    public EnvelopeBuilder setHeader(Payload header) {
      this.header = header;
      return this;
    }

    public EnvelopeBuilder setType(TimeWindow type) {
      this.type = type;
      return this;
    }
  }
}
