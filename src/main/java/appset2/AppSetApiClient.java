/*
 * Reads the app set ID through the Google Play services API described by the static API field,
 * whose factory builds the service connection. getAppSetIdInfo either sends a remote read or, when
 * the availability check does not return 0, hands back a task that has already failed.
 */
package appset2;

import android.content.Context;

import app.api.Api;
import app.api.ApiException;
import api.GoogleApi;
import appset.AppSetIdInfo;
import appset.AppSetIdKeys;
import apicall.TaskBuilder;
import common.Feature;
import common.GoogleApiAvailability;
import remote.ConnectionStarter;
import tasks.Result;
import tasks.ResultTask;

import com.google.android.gms.common.api.Status;

public final class AppSetApiClient extends GoogleApi<Api.ApiOptions.NoOptions> implements appset.AppSetIdClient {

    public static final Api<Api.ApiOptions.NoOptions> API;
    static {
        Api.ClientKeyHolder<AppSetServiceClient> key = new Api.ClientKeyHolder<>();
        AppSetClientFactory factory = new AppSetClientFactory();
        API = new Api<>("AppSet.API", factory, key);
    }

    public final Context appContext;
    public final GoogleApiAvailability availability;

    public AppSetApiClient(Context ctx, GoogleApiAvailability availability) {
        super(ctx, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
        this.appContext = ctx;
        this.availability = availability;
    }

    @Override
    public final Result<AppSetIdInfo> getAppSetIdInfo() {
        // Version 212800000 is the same minimum that AppSetServiceClient.getMinApkVersion reports;
        // only a result of 0 takes the remote path.
        if (availability.getAvailability(appContext, 212800000) == 0) {
            TaskBuilder.Builder builder = TaskBuilder.builder();
            builder.remoteCall = new ConnectionStarter();
            builder.autoResolve = false;
            builder.methodKey = 27601;
            builder.features = new Feature[]{AppSetIdKeys.appSetIdKey};
            // The built call carries method key 27601 and the app set feature list, with
            // autoResolve off, and is passed to doRead.
            return doRead(0, builder.build());
        }
        // Any non-zero availability result yields a task failed with an ApiException on status
        // code 17, and no remote call is made.
        Status status = new Status(17, null, null, null);
        ApiException error = new ApiException(status);
        ResultTask<AppSetIdInfo> task = new ResultTask<>();
        task.setError(error);
        return task;
    }
}
