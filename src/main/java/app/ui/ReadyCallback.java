package app.ui;

public final class ReadyCallback implements x2.b_2 {
    public final AdsActivity activity;

    public ReadyCallback(AdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        // The flag is static, so later activities skip initialisation and enable ads directly.
        AdsActivity.sInitialized.set(true);
        // onAdsEnabled must run on the UI thread because it adds views.
        activity.runOnUiThread(new DispatchRunnable(0, activity));
    }
}
