/*
 * Runnable that hides the keyboard on the current ShowcaseActivity and does nothing when
 * ActivityTracker reports none.
 */
package app.settings2;

import app.tracking.ActivityTracker;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

public final class ShowcaseReopener implements Runnable {
  @Override
  public final void run() {
    ShowcaseActivity showcaseActivity = ActivityTracker.current();
    if (showcaseActivity != null) {
      showcaseActivity.hideKeyboard();
    }
  }
}
