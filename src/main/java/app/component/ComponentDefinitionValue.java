/*
 * Concrete holder for ComponentDefinition that null-checks each argument and stores it as given.
 * The lists and the map are kept by reference and returned directly by the getters, so their
 * contents can still change after construction. equals and hashCode cover all six fields and
 * accept any ComponentDefinition for comparison.
 */
package app.component;

import java.util.ArrayList;
import java.util.Map;

final class ComponentDefinitionValue extends ComponentDefinition {

  private final String tag;

  private final String zone;

  private final ComponentType type;

  private final ArrayList<FeatureFlag> flags;

  private final Map<String, Object> properties;

  private final ArrayList<Channel> channels;

  ComponentDefinitionValue(
      String tag,
      String zone,
      ComponentType type,
      ArrayList<FeatureFlag> flags,
      Map<String, Object> properties,
      ArrayList<Channel> channels) {
    if (tag == null) {
      throw new NullPointerException("Null tag");
    }
    this.tag = tag;
    if (zone == null) {
      throw new NullPointerException("Null zone");
    }
    this.zone = zone;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (flags == null) {
      throw new NullPointerException("Null flags");
    }
    // Stored without copying, so a caller that still holds this ArrayList sees and changes the
    // same list.
    this.flags = flags;
    if (properties == null) {
      throw new NullPointerException("Null properties");
    }
    this.properties = properties;
    if (channels == null) {
      throw new NullPointerException("Null channels");
    }
    this.channels = channels;
  }

  @Override
  public String getTag() {
    return tag;
  }

  @Override
  public String getZone() {
    return zone;
  }

  @Override
  public ComponentType getType() {
    return type;
  }

  @Override
  public ArrayList<FeatureFlag> getFlags() {
    return flags;
  }

  @Override
  public Map<String, Object> getProperties() {
    return properties;
  }

  @Override
  public ArrayList<Channel> getChannels() {
    return channels;
  }

  @Override
  public String toString() {
    return "ComponentDefinition{"
        + "tag=" + tag + ", "
        + "zone=" + zone + ", "
        + "type=" + type + ", "
        + "flags=" + flags + ", "
        + "properties=" + properties + ", "
        + "channels=" + channels
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ComponentDefinition) {
      ComponentDefinition that = (ComponentDefinition) o;
      // List comparison is element by element in order, while map comparison is by entries only.
      // For example, a HashMap and a TreeMap with the same entries are equal.
      return (this.tag.equals(that.getTag()))
          && (this.zone.equals(that.getZone()))
          && (this.type.equals(that.getType()))
          && (this.flags.equals(that.getFlags()))
          && (this.properties.equals(that.getProperties()))
          && (this.channels.equals(that.getChannels()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same 1000003 multiply-then-XOR scheme over the six fields. Because flags, properties and
    // channels are mutable, changing them after this object is placed in a hash-based collection
    // changes this result, and the entry can no longer be found.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= tag.hashCode();
    h$ *= 1000003;
    h$ ^= zone.hashCode();
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= flags.hashCode();
    h$ *= 1000003;
    h$ ^= properties.hashCode();
    h$ *= 1000003;
    h$ ^= channels.hashCode();
    return h$;
  }

}
