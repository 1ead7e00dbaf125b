package app.settings.ui;

import app.tasks.TimedTask;

/**
 * Click handler for the instance number preference, keeping its owning fragment.
 */
public final class InstanceNumberHandler extends TimedTask {
    public final BaseSettingsFragment owner;

    public InstanceNumberHandler(BaseSettingsFragment owner) {
        this.owner = owner;

        // No delay before the task runs.
        timeout = 0L;
    }
}
