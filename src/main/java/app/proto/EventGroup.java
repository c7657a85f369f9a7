/*
 * Immutable protobuf message naming a group of SendFailure events, with the name under tag 1 and
 * the events under tag 2, built through EventGroupBuilder.
 */
package app.proto;

import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventGroup {
  static {
    new EventGroupBuilder().build();
  }

  private final String name;
  private final List<SendFailure> events;

  EventGroup(String name, List<SendFailure> events) {
    this.name = name;

    this.events = events;
  }

  public static EventGroupBuilder newBuilder() {
    return new EventGroupBuilder();
  }

  @Protobuf(tag=2)
  public List<SendFailure> getEvents() {
    return events;
  }

  @Protobuf(tag=1)
  public String getName() {
    return name;
  }

  public static final class EventGroupBuilder {
    private String name = "";

    private List<SendFailure> events = new ArrayList<>();

    EventGroupBuilder() {
    }

    public EventGroup build() {
      // Wraps whatever list the builder holds at this point; after setEvents that is the caller's
      // own list, viewed rather than copied, so the caller's later changes show through.
      return new EventGroup(this.name, Collections.unmodifiableList(this.events));
    }

    public EventGroupBuilder setEvents(List<SendFailure> events) {
      this.events = events;
      return this;
    }

    public EventGroupBuilder setName(String name) {
      this.name = name;
      return this;
    }
  }
}
