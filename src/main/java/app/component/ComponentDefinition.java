/*
 * Record describing a component by tag, zone, type, feature flags, property map and channels. Both
 * create and withProperties build a ComponentDefinitionValue, which rejects null for every
 * argument.
 */
package app.component;

import com.google.auto.value.AutoValue;

import java.util.ArrayList;
import java.util.Map;

@AutoValue
public abstract class ComponentDefinition {

  public static ComponentDefinition create(
      String tag,
      String zone,
      ComponentType type,
      ArrayList<FeatureFlag> flags,
      Map<String, Object> properties,
      ArrayList<Channel> channels) {
    return new ComponentDefinitionValue(tag, zone, type, flags, properties, channels);
  }

  public abstract String getTag();

  public abstract String getZone();

  public abstract ComponentType getType();

  public abstract ArrayList<FeatureFlag> getFlags();

  public abstract Map<String, Object> getProperties();

  /**
   * Returns a new definition that differs only in its property map. The flags and channels lists
   * are the same objects as in this instance, not copies, so a change to either shows in both
   * definitions.
   */
  public ComponentDefinition withProperties(Map<String, Object> properties){
    return new ComponentDefinitionValue(getTag(), getZone(), getType(), getFlags(),
                                        properties, getChannels());
  }

  public abstract ArrayList<Channel> getChannels();

  public enum ComponentType {
    UI,
    CROSS,
    DATA_MANAGER
  }

}
