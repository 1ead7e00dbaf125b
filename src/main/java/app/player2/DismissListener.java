/*
 * Positive-button listener whose confirm action does nothing; the help dialog uses it.
 */
package app.player2;

import app.dialogs.ButtonDialog;

public final class DismissListener implements ButtonDialog.OnPositiveListener {

    @Override
    public final void onConfirm() {
        // no-op
    }
}
