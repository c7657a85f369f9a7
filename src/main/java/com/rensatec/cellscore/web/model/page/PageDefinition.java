/*
 * Describes a page as its name plus its component definitions, which Gson reads from the "page"
 * and "components" keys.
 */
package com.rensatec.cellscore.web.model.page;

import com.rensatec.cellscore.web.model.page.components.ComponentDefinition;
import com.google.gson.annotations.SerializedName;

public class PageDefinition {
    @SerializedName("page")
    private String page;

    @SerializedName("components")
    private ComponentDefinition[] components;

    public ComponentDefinition[] getComponents() {
        return components;
    }

    public String getPage() {
        return page;
    }
}
