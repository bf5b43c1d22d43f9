/*
 * Holds the template and model of one section; the macro and style registries edit the template
 * object in place through getTemplate.
 */
package de.dravirix.app.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A screen as the server sends it: a template, a tree of elements with their children under
 * "elements", and the model that fills it.
 */
public class Section {

    public static final String ELEMENTS = "elements";

    private final JsonObject template;
    private final JsonObject model;

    public Section(JsonObject template, JsonObject model) {
        this.template = template;
        this.model = model;
    }

    public JsonObject getTemplate() {
        return template;
    }

    public JsonObject getModel() {
        return model;
    }

    /**
     * Numbers every element of the template tree in order, from 1.
     */
    public void renumberSectionId() {
        renumber(template, 0);
    }

    /**
     * Depth-first, parent before children; it returns the last id used so the next sibling
     * continues after a whole subtree. Example: root children A (with A1, A2) and B get A 1, A1 2,
     * A2 3, B 4. The root gets no id, and existing ids are overwritten.
     */
    private static int renumber(JsonObject element, int lastId) {
        JsonArray children = element.getAsJsonArray(ELEMENTS);
        if (children != null) {
            for (JsonElement child : children) {
                child.getAsJsonObject().addProperty("id", ++lastId);
                lastId = renumber(child.getAsJsonObject(), lastId);
            }
        }
        return lastId;
    }
}
