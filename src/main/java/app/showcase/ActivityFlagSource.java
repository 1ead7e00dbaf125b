/*
 * Keeps the splash screen shown while the showcase activity's resumeEnabled flag is true, because
 * the splash screen API checks shouldKeepOnScreen again until it returns false.
 */
package app.showcase;

import androidx.core.splashscreen.SplashScreen;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

public final class ActivityFlagSource implements SplashScreen.KeepOnScreenCondition {
    public final ShowcaseActivity activity;

    public ActivityFlagSource(ShowcaseActivity showcaseActivity) {
        this.activity = showcaseActivity;
    }

    @Override
    public final boolean shouldKeepOnScreen() {
        return this.activity.resumeEnabled;
    }
}
