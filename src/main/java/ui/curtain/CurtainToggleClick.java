/*
 * Listener that the controller puts on the cassette view; each click flips the curtains based on
 * the controller's current visible flag.
 */
package ui.curtain;

import android.view.View;

public final class CurtainToggleClick implements View.OnClickListener {

    public final CurtainFragment.CurtainController controller;

    public CurtainToggleClick(CurtainFragment.CurtainController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        controller.setCurtainsVisible(!controller.visible);
    }

}
