/*
 * One-boolean callback, so events such as CallbackEvent and OAuthEvent can take lambdas.
 */
package de.dravirix.app.utils;

@FunctionalInterface
public interface CallbackFunctionalInterface {
    void execute(boolean value);
}
