/*
 * Provides one shared ResultCallback; the getClass call in onResult throws NullPointerException
 * when given a null result.
 */
package app.util;

import callback.ResultCallback;
import callback.ResultHolder;

public final class NullResultCallback implements ResultCallback {

    public static final NullResultCallback INSTANCE = new NullResultCallback();

    @Override
    public final void onResult(ResultHolder result) {
        result.getClass();
        throw null;
    }
}
