/*
 * OK stores a token, and Disabled turns the room's queue off.
 */
package de.dravirix.app.services.queueit;

public enum QueueItResultEnum {
    OK, Disabled, Error
}
