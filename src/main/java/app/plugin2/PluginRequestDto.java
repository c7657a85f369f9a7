/*
 * Holds one plugin request. The SerializedName keys id, pluginId, actionId and payload bind to the
 * four fields, and payload stays a raw JsonElement. With only getters and a no-argument
 * constructor, the fields can be set only by reflection-based binding such as Gson's.
 */
package app.plugin2;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class PluginRequestDto {

  @SerializedName("id")
  private String requestId;

  @SerializedName("pluginId")
  private String pluginId;

  @SerializedName("actionId")
  private String actionId;

  @SerializedName("payload")
  private JsonElement payload;

  public PluginRequestDto() {}

  public String getActionId() {
    return actionId;
  }

  public String getRequestId() {
    return requestId;
  }

  public JsonElement getPayload() {
    return payload;
  }

  public String getPluginId() {
    return pluginId;
  }

  @Override
  public String toString() {
    // Labels requestId as "id", matching its JSON key rather than the field name.
    return "PluginRequestDTO{"
        + "id='"
        + requestId
        + '\''
        + ", pluginId='"
        + pluginId
        + '\''
        + ", actionId='"
        + actionId
        + '\''
        + ", payload="
        + payload
        + '}';
  }
}
