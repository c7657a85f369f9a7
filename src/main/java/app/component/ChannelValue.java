/*
 * Stores the five Channel fields, throwing NullPointerException for a null argument, and gives
 * them value semantics. equals accepts any Channel and compares every field, and hashCode mixes
 * the same fields in the same order, so equal channels always hash alike.
 */
package app.component;

abstract class ChannelValue extends Channel {

  private final String name;

  private final Direction type;

  private final String bind;

  private final String nativeLink;

  private final String webLink;

  /**
   * Checks run in parameter order, so if both name and type are null the exception names name, and
   * the object is never completed.
   */
  ChannelValue(String name, Direction type, String bind, String nativeLink, String webLink) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (bind == null) {
      throw new NullPointerException("Null bind");
    }
    this.bind = bind;
    if (nativeLink == null) {
      throw new NullPointerException("Null nativeLink");
    }
    this.nativeLink = nativeLink;
    if (webLink == null) {
      throw new NullPointerException("Null webLink");
    }
    this.webLink = webLink;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Direction getType() {
    return type;
  }

  @Override
  public String getBind() {
    return bind;
  }

  @Override
  public String getNativeLink() {
    return nativeLink;
  }

  @Override
  public String getWebLink() {
    return webLink;
  }

  @Override
  public String toString() {
    return "Channel{"
        + "name=" + name + ", "
        + "type=" + type + ", "
        + "bind=" + bind + ", "
        + "nativeLink=" + nativeLink + ", "
        + "webLink=" + webLink
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Channel) {
      Channel that = (Channel) o;
      // Stops at the first differing field. Because the constructor forbids null, equals is only
      // ever called on non-null fields.
      return (this.name.equals(that.getName()))
          && (this.type.equals(that.getType()))
          && (this.bind.equals(that.getBind()))
          && (this.nativeLink.equals(that.getNativeLink()))
          && (this.webLink.equals(that.getWebLink()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same mixing scheme for all five fields in declaration order. The Direction hash is
    // identity-based, so the result can differ between process runs while still agreeing with
    // equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= bind.hashCode();
    h$ *= 1000003;
    h$ ^= nativeLink.hashCode();
    h$ *= 1000003;
    h$ ^= webLink.hashCode();
    return h$;
  }

}
