/*
 * A non-OK status that carries the routing list, the same list type a RoutingEvent posts.
 */
package de.dravirix.app.model.exceptions;

import de.dravirix.app.model.ResponseStatus;
import de.dravirix.app.services.InAppLinkContent;

import java.util.ArrayList;

/**
 * A redirect that names where the app goes next.
 */
public class ServerResponseRedirectException extends ServerResponseException {

    private final ArrayList<InAppLinkContent> routingList;

    public ServerResponseRedirectException(ResponseStatus status, String url, ArrayList<InAppLinkContent> routingList) {
        // fromDataRequest is always false; the list is stored as given, not copied.
        super(status, url, false);
        this.routingList = routingList;
    }

    public ArrayList<InAppLinkContent> getRoutingList() {
        return routingList;
    }
}
