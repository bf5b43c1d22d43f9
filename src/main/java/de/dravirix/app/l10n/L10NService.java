/*
 * Resolves app strings through the injected Context, either by resource id or by resource name.
 */
package de.dravirix.app.l10n;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's texts, from its string resources.
 */
@Singleton
public class L10NService {

    private final Context context;

    @Inject
    public L10NService(Context context) {
        this.context = context;
    }

    public String getString(int id) {
        return context.getString(id);
    }

    /**
     * @return the string resource of that name, or null where there is none
     */
    public String getString(String key) {
        // getIdentifier gives 0 when no string has that name, and 0 is never a valid resource id.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
