/*
 * Placeholder settings manager. Setters other than setSettings discard their input. Getters return
 * fixed values: volume 1.0, not enabled, an empty version and an empty adapter list. initialize
 * only logs a notice and posts an InitTaskRunnable with this instance.
 */
package ads.client;

import com.google.android.gms.internal.ads.gf;
import com.google.android.gms.internal.ads.mg;

import java.util.Collections;
import java.util.List;

import app.ads.InitTaskRunnable;
import common.AdHandler;
import common.AdLog;
import wrapper.ObjectWrapper;

public final class SettingsManagerStub extends SettingsManagerBase {
    /**
     * Public and written only by setSettings; nothing in this class reads it.
     */
    public gf settings;

    @Override
    public final void setMuted(boolean muted) {
    }

    @Override
    public final void setVolume(float volume) {
    }

    @Override
    public final float getVolume() {
        // Full volume is reported no matter what setVolume received, since it discards its input.
        return 1.0F;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final void setAppId(String appId) {
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void setScreenSize(SizeInfo sizeInfo) {
    }

    @Override
    public final void setAdapterCreator(mg adapterCreator) {
    }

    @Override
    public final void setAppContext(ObjectWrapper context, String contextString) {
    }

    @Override
    public final void setSettings(gf settings) {
        this.settings = settings;
    }

    @Override
    public final String getVersion() {
        return "";
    }

    @Override
    public final void setAppVersion(String appVersion) {
    }

    @Override
    public final List getAdapterList() {
        // A shared immutable empty list; callers must not add to it.
        return Collections.EMPTY_LIST;
    }

    @Override
    public final void initialize() {
        AdLog.d("The initialization is not processed because MobileAdsSettingsManager is not created successfully.");
        // Initialization is handed to a posted task with the value 11 and this instance; no
        // setting here is applied.
        AdHandler.handler.post(new InitTaskRunnable(11, this));
    }

    @Override
    public final void setAppMuted(boolean appMuted) {
    }

    @Override
    public final void registerContext(ObjectWrapper context, String value) {
    }

    @Override
    public final void setConfigListener(ConfigListener listener) {
    }

    @Override
    public final void setUserAgent(String userAgent) {
    }

}
