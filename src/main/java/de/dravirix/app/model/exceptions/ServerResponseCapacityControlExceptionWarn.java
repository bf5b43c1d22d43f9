/*
 * A non-OK status that carries a replacement template and model, the two parts a Section is built
 * from.
 */
package de.dravirix.app.model.exceptions;

import com.google.gson.JsonObject;

import de.dravirix.app.model.ResponseStatus;

/**
 * Capacity control: the server sends the section to show instead.
 */
public class ServerResponseCapacityControlExceptionWarn extends ServerResponseException {

    private final JsonObject template;
    private final JsonObject model;

    public ServerResponseCapacityControlExceptionWarn(ResponseStatus status, String url, JsonObject template, JsonObject model) {
        // fromDataRequest is always false for this type.
        super(status, url, false);
        this.template = template;
        this.model = model;
    }

    public JsonObject getTemplate() {
        return template;
    }

    public JsonObject getModel() {
        return model;
    }
}
