/*
 * Forwards item lookup, show and dispose to a PopupBase delegate, casting it to PopupHost or
 * Disposable, so the delegate must implement those or the cast throws. Each call does nothing once
 * the delegate is null, and dispose clears it, so a second dispose does nothing.
 */
package app.popup2;

import android.view.View;

import app.media.api.Disposable;
import ui.popup.PopupBase;

public class PopupWrapper implements Disposable {
    public PopupBase delegate;

    public final PopupMenuItem getItem(int index) {
        if (this.delegate != null) {
            return ((PopupHost) this.delegate).getItem(index);
        }
        return null;
    }

    public final void show(View view, boolean atTop) {
        if (this.delegate != null) {
            ((PopupHost) this.delegate).show(view, atTop);
        }
    }

    @Override // app.media.api.Disposable
    public final void dispose() {
        if (this.delegate != null) {
            ((Disposable) this.delegate).dispose();
            this.delegate = null;
        }
    }
}
