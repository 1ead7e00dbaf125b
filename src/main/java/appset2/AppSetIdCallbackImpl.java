/*
 * Carries the AppSetIdCallback that onTransact in AppSetCallbackBinder reports to.
 */
package appset2;

import tasks.AppSetIdCallback;

public final class AppSetIdCallbackImpl extends AppSetIdCallbackStub {

    public final AppSetIdCallback callback;

    public AppSetIdCallbackImpl(AppSetIdCallback callback) {
        this.callback = callback;
        // attachInterface records the descriptor that onTransact enforces on incoming calls.
        this.attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback");
    }
}
