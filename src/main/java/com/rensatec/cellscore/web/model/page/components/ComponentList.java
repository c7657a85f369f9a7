/*
 * Wraps the list of component references; with no annotation, Gson reads it from the JSON key
 * "items".
 */
package com.rensatec.cellscore.web.model.page.components;

import java.util.List;

public class ComponentList{
    private List<ComponentRef> items;

    public ComponentList(List<ComponentRef> items) {
        this.items = items;
    }

    public List<ComponentRef> getItems() {
        return items;
    }
}
