/*
 * Declares the single app_set_id feature and also exposes it as a one-element array of keys.
 */
package appset;

import api.Feature;

public final class AppSetIdKeys {
    public static final Feature appSetIdKey;
    public static final Feature[] keys;

    static {
        appSetIdKey = new Feature("app_set_id");
        keys = new Feature[] { appSetIdKey };
    }
}
