/*
 * Checked exception that wraps a load failure together with the MediaSpec of the period it
 * concerns.
 */
package app.player.events;

import app.media.model.MediaSpec;

public final class MediaLoadException extends Exception {
    public final MediaSpec mediaPeriod;

    public MediaLoadException(Exception cause, MediaSpec mediaPeriod) {
        super(cause);
        this.mediaPeriod = mediaPeriod;
    }
}
