/*
 * Holds a component's incoming and outgoing references from the "in" and "out" keys; either one
 * may be null.
 */
package com.rensatec.cellscore.web.model.page.components;

import com.google.gson.annotations.SerializedName;

public class ComponentConnections {
    @SerializedName("in")
    private ComponentList inputLinks;

    @SerializedName("out")
    private ComponentList outputLinks;

    public ComponentList getInputLinks() {
        return inputLinks;
    }

    public ComponentList getOutputLinks() {
        return outputLinks;
    }
}
