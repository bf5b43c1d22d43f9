/*
 * Stores macro definitions found in section templates and replaces macro references in a
 * template's element tree with deep copies. collectMacros must run before expandMacros, because
 * expansion only looks up names already stored.
 */
package de.dravirix.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rits.cloning.Cloner;

import de.dravirix.app.model.Section;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The macros that templates define under "macros": an element that names one in "macro" stands
 * for a copy of its definition.
 */
@Singleton
public class MacroRegistry {

    /**
     * Outlives each section, and a repeated name replaces the earlier definition.
     */
    private final Map<String, JsonObject> macros = new HashMap<>();

    @Inject
    public MacroRegistry() {
    }

    public Section collectMacros(Section section) {
        JsonObject defined = section.getTemplate().getAsJsonObject("macros");
        if (defined != null) {
            for (Map.Entry<String, JsonElement> macro : defined.entrySet()) {
                macros.put(macro.getKey(), macro.getValue().getAsJsonObject());
            }
        }
        return section;
    }

    /**
     * Replaces each macro reference by a copy of its definition, made with the cloner.
     */
    public Section expandMacros(Cloner cloner, Section section) {
        expand(cloner, section.getTemplate());
        return section;
    }

    private void expand(Cloner cloner, JsonObject element) {
        JsonArray children = element.getAsJsonArray(Section.ELEMENTS);
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            JsonObject child = children.get(i).getAsJsonObject();
            if (child.has("macro")) {
                // A fresh copy per reference keeps in-place edits, such as added ids, out of the
                // stored definition. The referencing element is replaced whole, so its other
                // properties are dropped.
                child = cloner.deepClone(macros.get(child.get("macro").getAsString()));
                children.set(i, child);
            }
            // Recursion runs into the copy, so macros nested inside a definition are expanded too.
            expand(cloner, child);
        }
    }
}
