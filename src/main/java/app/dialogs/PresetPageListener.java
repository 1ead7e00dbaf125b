package app.dialogs;

/**
 * Listener handed to the pager adapter; it records its owning picker, which handles the page
 * clicks.
 */
public final class PresetPageListener {
    public final Object owner;

    public PresetPageListener(PresetPickerFragment owner) {
        this.owner = owner;
    }
}
