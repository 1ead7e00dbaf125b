/*
 * Implements several callback interfaces, with kind chosen at construction. c builds a
 * VersionInfoImpl from every LibraryVersion in the container plus the shared VersionRegistry,
 * creating that registry on first use. onConfirm sets AlignmentFragment.pendingSave and asks a
 * registered SettingsPresenter to show its dialog. apply returns the simple class name of a
 * DetailsParser's target.
 */
package app.version;

import app.cassette.seek.DetailsParser;
import app.cassette.seek.ServiceLocator;
import app.dialogs.AlignmentFragment;
import app.dialogs.ButtonDialog;
import app.settings.ui.SettingsPresenter;

import com.google.android.gms.internal.play_billing.M0_2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

import r4.t_2;

import z0.F_2;

public final class TransitionStyle implements r4.d_2, ButtonDialog.DialogListener, o0.l_2.a_2, f4.e_2, o0.f_2 {
    public final int kind;

    public TransitionStyle(int i) {
        this.kind = i;
    }

    public TransitionStyle(t0.b_2.a_2 source, Serializable value, int i) {
        this.kind = i;
    }

    /**
     * This constructor always sets kind to 5.
     */
    public TransitionStyle(t0.b_2.a_2 source, boolean z) {
        this.kind = 5;
    }

    public static int combine(int i, int i2, int i3) {
        return M0_2.b(i) + i2 + i3;
    }

    /**
     * Stores i under str and i2 under str2; when both keys are equal, i2 is the value kept.
     */
    public static void putPair(int i, HashMap hashMap, String str, int i2, String str2) {
        hashMap.put(str, i);
        hashMap.put(str2, i2);
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    @Override
    public void a(Object obj) {
        ((F_2.b_2) obj).b.a();
    }

    @Override
    public Object apply(Object obj) {
        return ((DetailsParser) obj).getTarget().getClass().getSimpleName();
    }

    @Override
    public void b(Object obj) {
        switch (this.kind) {
            case 5:
                ((t0.b_2) obj).getClass();
                return;
            case 6:
                ((t0.b_2) obj).getClass();
                return;
            default:
                ((t0.b_2) obj).getClass();
                return;
        }
    }

    @Override
    public Object c(t_2 container) {
        // f returns every LibraryVersion registered in the container.
        Set versions = container.f(LibraryVersion.class);

        VersionRegistry instance = VersionRegistry.instance;
        if (instance == null) {
            // The lock and the second read of the volatile field ensure that threads racing here
            // create only one registry.
            synchronized (VersionRegistry.class) {
                instance = VersionRegistry.instance;
                if (instance == null) {
                    instance = new VersionRegistry();
                    VersionRegistry.instance = instance;
                }
            }
        }

        return new VersionInfoImpl(versions, instance);
    }

    @Override
    public void onConfirm() {
        try {
            // The flag is set before the lookup, so it stays set even when no presenter is
            // registered.
            AlignmentFragment.pendingSave = true;
            SettingsPresenter presenter = (SettingsPresenter) ServiceLocator.findRegisteredInstance(SettingsPresenter.class);
            if (presenter != null) {
                presenter.showDialog(null);
                return;
            }
        } catch (Exception e) {
            // Exceptions from the lookup or the dialog go to M7.a_2.b instead of propagating.
            M7.a_2.b(e);
        }
    }
}
