/*
 * A named reference to another component plus its bindings; without annotations, Gson maps the
 * "name" and "binding" keys.
 */
package com.rensatec.cellscore.web.model.page.components;

public class ComponentRef {
    private ComponentBindings binding;

    private String name;

    public ComponentRef(String name, ComponentBindings binding) {
        this.binding = binding;
        this.name = name;
    }

    public ComponentBindings getBinding() {
        return binding;
    }

    public String getName() {
        return name;
    }
}
