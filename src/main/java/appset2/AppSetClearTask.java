/*
 * Runs one of two jobs chosen by kind. Kind 0 expires a stored app set ID in the target
 * AppSetIdStore; any other kind refreshes a ConditionalPropertyService target. The target must
 * match the kind, or the cast throws ClassCastException.
 */
package appset2;

import android.content.SharedPreferences;
import android.util.Log;

import app.measurement.ConditionalPropertyService;

public final class AppSetClearTask implements Runnable {

    public final int kind;
    public final Object target;

    public AppSetClearTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                ConditionalPropertyService task = (ConditionalPropertyService) this.target;
                task.refresh();
                return;
            case 0:
                AppSetIdStore client = (AppSetIdStore) this.target;
                SharedPreferences prefs = AppSetIdStore.getPreferences(client.context);
                long lastUsedTime = prefs.getLong("app_set_id_last_used_time", -1L);
                // The ID expires 390 days after it was last used.
                long id = lastUsedTime == -1L ? -1L : lastUsedTime + 33696000000L;
                // No recorded use (-1) or an unexpired deadline leaves storage untouched. For
                // example, a last use at 1,000 ms gives a deadline of 33,696,001,000 ms, and the
                // ID is cleared only once the clock passes that.
                if (id == -1L || System.currentTimeMillis() <= id) {
                    return;
                }
                if (!AppSetIdStore.getPreferences(client.context).edit().remove("app_set_id").commit()) {
                    Log.e("AppSet", new StringBuilder(48).append("Failed to clear app set ID generated for App ").append(client.context.getPackageName()).toString());
                }
                // This removal runs even if the first commit failed; commit is synchronous and
                // each failure is only logged.
                if (!client.context.getSharedPreferences("app_set_id_storage", 0).edit().remove("app_set_id_last_used_time").commit()) {
                    Log.e("AppSet", new StringBuilder(64).append("Failed to clear app set ID last used time for App ").append(client.context.getPackageName()).toString());
                }
                return;
        }
    }
}
