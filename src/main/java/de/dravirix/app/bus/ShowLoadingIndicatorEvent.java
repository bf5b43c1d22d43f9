/*
 * Carries no data; its type alone is the message on the RxBus.
 */
package de.dravirix.app.bus;

public class ShowLoadingIndicatorEvent {
}
