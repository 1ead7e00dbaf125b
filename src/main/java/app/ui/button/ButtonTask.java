/*
 * Runs one of two actions on its target, chosen by kind: kind 0 passes the target as a
 * MaterialButton to MaterialButton.a, and any other kind treats the target as a Player.
 */
package app.ui.button;

import app.player.events2.Player;

import app.player.events2.StateConsumer;

import com.google.android.material.button.MaterialButton;

import media.subtitle.EventAction;

// Shared runnable: kind selects the action that runs on the target.
public final class ButtonTask implements Runnable {

    public final int kind;
    public final Object target;

    public ButtonTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MaterialButton.a((MaterialButton) this.target);
                break;
            default:
                Player player = (Player) this.target;
                StateConsumer.StateHolder stateHolder = player.getStateHolder();
                // The event carries the player's current state holder wrapped in an EventAction,
                // and the dispatcher is flushed only after the event is sent.
                player.sendEvent(stateHolder, 1028, new EventAction(stateHolder));
                player.dispatcher.flush();
                break;
        }
    }
}
