/*
 * Gson fills url by reflection from the JSON key url.
 */
package de.dravirix.app.services;

/**
 * One routing target of a redirect, read by Gson.
 */
public class InAppLinkContent {

    private String url;
}
