/*
 * Bus event that hands a loaded Section to an observer, with a target string and an optional
 * callback.
 */
package de.dravirix.app.bus;

import de.dravirix.app.model.Section;
import de.dravirix.app.utils.CallbackFunctionalInterface;

public class ShowSectionEvent {

    public final Section section;
    public final String target;
    public final CallbackFunctionalInterface callback;

    /**
     * Leaves callback null, so observers must allow for that.
     */
    public ShowSectionEvent(Section section, String target) {
        this(section, target, null);
    }

    public ShowSectionEvent(Section section, String target, CallbackFunctionalInterface callback) {
        this.section = section;
        this.target = target;
        this.callback = callback;
    }
}
