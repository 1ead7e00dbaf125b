/*
 * Loads a consent form for an activity and reports the outcome through the given callback. When
 * the consent state is already resolved, the callback gets null at once and nothing is built.
 * Otherwise the form manager's pending request goes through the factory to produce a task, and
 * that task is loaded. Failures on both paths are routed to the callback through a DataHolder.
 */
package app.form;

import app.ui.AdsActivity;

import app.ui.AdLoadCallback;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.ads.ci;

import app.billing.DataHolder;

import app.consent.ComponentRegistry;
import app.consent.ConsentComponents;
import app.consent.FormException;
import app.consent.FormFactory;
import app.consent.FormManager;
import app.consent.FormRequest;
import app.consent.FormTask;
import app.consent.ThreadGuard;

import app.inject.LazyProvider;

public final class FormLoader {

    public static void loadForm(@RecentlyNonNull AdsActivity ads,
        @RecentlyNonNull final AdLoadCallback callback) {
        // Early exit: no form is built, and a null result means no error.
        if (ConsentComponents.from(ads).getState().isResolved()) {
            callback.onResult(null);
            return;
        }
        FormManager formManager = (FormManager) ((ComponentRegistry) ConsentComponents.from(ads)).formManagerProvider.get();
        ThreadGuard.check();
        ci listener = new ci(ads, callback);
        DataHolder r = new DataHolder(11, callback);
        ThreadGuard.check();
        FormRequest request = (FormRequest) formManager.pendingRequest.get();
        // With no pending request, the failure is reported through the same DataHolder that later
        // load failures use, and no task is created.
        if (request == null) {
            r.onFormFailed(new FormException("No available form can be built.", 3).toFormError());
            return;
        }
        ((FormTask) ((LazyProvider) ((FormFactory) formManager.factoryProvider.get()).create(request).build().taskProvider).get()).load(listener, r);
    }

    public interface FormFailedListener {
        void onFormFailed(@RecentlyNonNull FormError formError);
    }

    public interface FormLoadedListener {
        void onFormLoaded(@RecentlyNonNull FormCallbacks consent);
    }
}
