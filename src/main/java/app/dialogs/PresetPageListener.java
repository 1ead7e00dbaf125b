package app.dialogs;

import app.events.EventDispatcher;
import app.source.SourceData;
import app.source.SourceEvent;
import app.state.StateConsumer;

/**
 * Listener handed to the pager adapter; each constructor only records its owner, and the other
 * arguments are ignored.
 */
public final class PresetPageListener implements EventDispatcher.LifecycleListener {
    public final Object owner;

    public PresetPageListener(PresetPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(Object state) {
        ((StateConsumer) state).getClass();
    }

    public PresetPageListener(SourceEvent owner, SourceData data) {
        this.owner = owner;
    }

    public PresetPageListener(StateConsumer.EventInfo info, Object owner, long time) {
        this.owner = owner;
    }
}
