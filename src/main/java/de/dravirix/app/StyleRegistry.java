/*
 * Stores style definitions from section templates and gives each element that names a style the
 * style's properties it lacks, walking the whole element tree. collectStyles must run before
 * expandStyles, or the styles are not found.
 */
package de.dravirix.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.dravirix.app.model.Section;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The styles that templates define under "styles": an element that names one in "style" gets the
 * style's properties that it doesn't set itself.
 */
@Singleton
public class StyleRegistry {

    /**
     * Kept across sections, and a repeated name replaces the earlier style.
     */
    private final Map<String, JsonObject> styles = new HashMap<>();

    @Inject
    public StyleRegistry() {
    }

    public Section collectStyles(Section section) {
        JsonObject defined = section.getTemplate().getAsJsonObject("styles");
        if (defined != null) {
            for (Map.Entry<String, JsonElement> style : defined.entrySet()) {
                styles.put(style.getKey(), style.getValue().getAsJsonObject());
            }
        }
        return section;
    }

    public Section expandStyles(Section section) {
        expand(section.getTemplate());
        return section;
    }

    private void expand(JsonObject element) {
        JsonArray children = element.getAsJsonArray(Section.ELEMENTS);
        if (children == null) {
            return;
        }
        for (JsonElement childElement : children) {
            JsonObject child = childElement.getAsJsonObject();
            if (child.has("style")) {
                // Example: a style with size 20 and color red, applied to an element with color
                // blue, gives size 20 and keeps blue, because existing keys win. Each element gets
                // its own copy of every value.
                for (Map.Entry<String, JsonElement> property : styles.get(child.get("style").getAsString()).entrySet()) {
                    if (!child.has(property.getKey())) {
                        child.add(property.getKey(), property.getValue().deepCopy());
                    }
                }
            }
            // Runs after the merge, so elements that a style supplies are expanded too.
            expand(child);
        }
    }
}
