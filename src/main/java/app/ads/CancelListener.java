/*
 * Dialog cancel listener that closes the DebugPanel it was built with whenever its dialog is
 * cancelled.
 */
package app.ads;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final DebugPanel owner;

    public CancelListener(DebugPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.close();
    }
}
