/*
 * Inert implementation of Sc: every override does nothing except I, which returns null, so no
 * adapter wrapper is ever produced.
 */
package ads.client;

import com.google.android.gms.internal.ads.Nc;
import com.google.android.gms.internal.ads.Sc;

import wrapper.ContextWrapper2;
import wrapper.ObjectWrapper;

public final class AdStubBase extends Sc {

    @Override
    public final void A1(ContextWrapper2 contextWrapper, int variant) {
    }

    /**
     * Synchronized despite the empty body, so calls still take the instance lock.
     */
    @Override
    public final synchronized void E2(ObjectWrapper options) {
    }

    @Override
    public final ObjectWrapper I(String adapterName) {
        // Callers receive null for any adapter name.
        return null;
    }

    @Override
    public final void h6(ObjectWrapper wrapper) {
    }

    @Override
    public final void t() {
    }

    @Override
    public final void j4(ObjectWrapper wrapper) {
    }

    @Override
    public final void m2(ObjectWrapper wrapper) {
    }

    @Override
    public final void v1(Nc adapterListener) {
    }

    @Override
    public final void w5(ObjectWrapper wrapper, String string) {
    }

}
