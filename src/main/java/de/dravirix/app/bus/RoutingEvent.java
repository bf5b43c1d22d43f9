/*
 * Carries routing targets of the same list type a ServerResponseRedirectException holds; the list
 * is stored, not copied.
 */
package de.dravirix.app.bus;

import de.dravirix.app.services.InAppLinkContent;

import java.util.ArrayList;

public class RoutingEvent {

    public final ArrayList<InAppLinkContent> routingList;

    public RoutingEvent(ArrayList<InAppLinkContent> routingList) {
        this.routingList = routingList;
    }
}
