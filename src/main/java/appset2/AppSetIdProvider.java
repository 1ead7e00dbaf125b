/*
 * Serves as the app set ID entry point. It pairs the remote AppSetApiClient with one process-wide
 * AppSetIdStore. It returns a task produced by running AppSetIdContinuation on the API result with
 * the main-thread executor.
 */
package appset2;

import android.content.Context;

import ads.AppSetIdContinuation;
import measurement.TaskExecutor;
import appset.AppSetIdInfo;
import common.GoogleApiAvailability;
import tasks.ContinuationTask;
import tasks.Result;
import tasks.ResultTask;
import tasks.TaskExecutors;

public final class AppSetIdProvider implements appset.AppSetIdClient {

    public final AppSetIdStore cache;
    public final AppSetApiClient apiClient;

    public AppSetIdProvider(Context ctx) {
        GoogleApiAvailability availability = GoogleApiAvailability.INSTANCE;
        this.apiClient = new AppSetApiClient(ctx, availability);
        AppSetIdStore client;
        // Lazy creation under the class lock makes every provider share one store, built from the
        // application context so the store keeps no shorter-lived context.
        synchronized (AppSetIdStore.class) {
            if (AppSetIdStore.instance == null) {
                Context appCtx = ctx.getApplicationContext();
                AppSetIdStore.instance = new AppSetIdStore(appCtx);
            }
            client = AppSetIdStore.instance;
        }
        this.cache = client;
    }

    @Override
    public final Result<AppSetIdInfo> getAppSetIdInfo() {
        Result<AppSetIdInfo> apiResult = apiClient.getAppSetIdInfo();
        AppSetIdContinuation continuation = new AppSetIdContinuation(this);
        // The cast assumes the API result is a ResultTask, and getClass throws
        // NullPointerException on null.
        ResultTask<AppSetIdInfo> task = (ResultTask<AppSetIdInfo>) apiResult;
        task.getClass();
        TaskExecutor executor = TaskExecutors.MAIN_THREAD;
        ResultTask<AppSetIdInfo> newTask = new ResultTask<>();
        ContinuationTask<AppSetIdInfo, AppSetIdInfo> chained = new ContinuationTask<>(executor, continuation, newTask);
        task.listeners.addListener(chained);
        // The caller gets newTask, which is filled through the chained continuation, not the raw
        // API task.
        task.flush();
        return newTask;
    }
}
