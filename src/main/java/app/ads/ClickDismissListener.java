/*
 * Dialog button listener that closes the owning DebugPanel on any click, whichever button index
 * arrives.
 */
package app.ads;

import android.content.DialogInterface;

public final class ClickDismissListener implements DialogInterface.OnClickListener {
    public final DebugPanel owner;

    public ClickDismissListener(DebugPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.close();
    }
}
