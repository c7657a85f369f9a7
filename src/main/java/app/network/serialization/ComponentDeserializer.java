/*
 * Turns a JSON object whose keys are component ids into a ComponentList for Gson. Each member's
 * value goes back through the Gson context as ComponentBindings. The id and its bindings become
 * one ComponentRef, kept in the object's own entry order. PageDeserializer registers this adapter,
 * so it runs whenever a ComponentList is met while a page is parsed.
 */
package app.network.serialization;

import com.rensatec.cellscore.web.model.page.components.ComponentBindings;
import com.rensatec.cellscore.web.model.page.components.ComponentList;
import com.rensatec.cellscore.web.model.page.components.ComponentRef;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Custom deserializer for ComponentList that converts the page JSON object.
 */
public class ComponentDeserializer implements JsonDeserializer<ComponentList> {

  @Override
  public ComponentList deserialize(final JsonElement json, final Type typeOfT,
      final JsonDeserializationContext context) {

    // getAsJsonObject throws IllegalStateException when the element is not a JSON object, for
    // example an array.
    final JsonObject obj = json.getAsJsonObject();
    final Set<Entry<String, JsonElement>> entrySet = obj.entrySet();
    final List<ComponentRef> components = new ArrayList<>();

    for (final Entry<String, JsonElement> entry : entrySet) {
      final String id = entry.getKey();
      // Delegating to the context lets the same Gson configuration, including its registered
      // adapters, parse the nested bindings.
      final ComponentBindings bindings = context
          .deserialize(entry.getValue(), ComponentBindings.class);
      components.add(new ComponentRef(id, bindings));
    }

    return new ComponentList(components);
  }
}
