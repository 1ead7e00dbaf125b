/*
 * Checks, for a ButtonDialogFragment and then a LinksFragment, that pressing back on the shown
 * dialog calls the owner's negativeListener exactly once and closes the dialog. Both owners are
 * shown in turn on the same plain FragmentActivity.
 */
package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialog2.ButtonDialogFragment;
import app.dialogs.ButtonDialog;
import app.dialogs.LinksFragment;

/** Both button dialogs share one back-key dialog: back runs the owner's negative listener, then closes. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyDialogTest {

    @After
    public void endProcess() {
        PlayerPageExtrasTest.endProcess();
    }

    @Test
    public void backCancelsThroughTheOwnersListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (ButtonDialog owner : new ButtonDialog[] {new ButtonDialogFragment(), new LinksFragment()}) {
            // A one-element array lets the lambda count calls, because a lambda can only capture
            // an effectively final local.
            int[] cancels = {0};
            owner.negativeListener = () -> cancels[0]++;
            owner.show(activity.getSupportFragmentManager(), "buttons");
            // Runs the show transaction now, so the dialog exists before the next line reads it.
            activity.getSupportFragmentManager().executePendingTransactions();
            Dialog dialog = owner.getDialog();

            dialog.onBackPressed();
            // Lets any work that back handling posted to the main looper run before the
            // assertions.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, cancels[0]);
            assertFalse(dialog.isShowing());
        }
    }
}
