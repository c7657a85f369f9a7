/*
 * One component on a page, with its zone, tag name, type, properties, feature flags and
 * connections, as parsed by Gson. Inputs and outputs are read through getters that cover missing
 * connection data.
 */
package com.rensatec.cellscore.web.model.page.components;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComponentDefinition {

    @SerializedName("zone")
    String zone;

    @SerializedName("familyPath")
    String familyPath;

    @SerializedName("tagName")
    String tagName;

    @SerializedName("type")
    String type;

    @SerializedName("properties")
    Map<String, Object> properties;

    @SerializedName("featureFlags")
    List<FeatureFlagDTO> featureFlags;

    @SerializedName("connections")
    ComponentConnections connections;

    public List<FeatureFlagDTO> getFeatureFlags() {
        return featureFlags;
    }

    /**
     * Never returns null. A missing connections object, "in" list or items list each give a new
     * empty list, so adding to that list does not change this definition. When items exist, the
     * stored list itself is returned.
     */
    public List<ComponentRef> getInputs() {
        List<ComponentRef> inputList = null;
        if (this.connections != null) {
            ComponentList items = this.connections.getInputLinks();
            if (items != null) {
                inputList = items.getItems();
            }
        }
        if (inputList == null)
            inputList = new ArrayList<>();
        return inputList;
    }

    /**
     * Handles nulls the same way as getInputs, but for the "out" links.
     */
    public List<ComponentRef> getOutputs() {
        List<ComponentRef> outputList = null;
        if (this.connections != null) {
            ComponentList items = this.connections.getOutputLinks();
            if (items != null) {
                outputList = items.getItems();
            }
        }
        if (outputList == null)
            outputList = new ArrayList<>();
        return outputList;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getTagName() {
        return tagName;
    }

    public String getType() {
        return type;
    }

    public String getZone() {
        return zone;
    }
}
