package app.playlist;

/**
 * Positive-button handler of the remove dialog. The track is removed only after the user confirms.
 */
public final class TrackRemoveConfirmListener
    implements app.dialogs.ButtonDialog.OnPositiveListener
{
    /** owner fragment for this dialog */
    public final EditablePlaylistFragment fragment;

    /** track to remove */
    public final media.model.Song track;

    ///
    /// constructor
    ///

    public TrackRemoveConfirmListener(final EditablePlaylistFragment fragment, final media.model.Song track)
    {
        this.fragment = fragment;
        this.track = track;
    }

    ///
    /// public methods
    ///

    /** {@inheritDoc} */
    @Override
    public final void onConfirm()
    {
        // The queue is changed first, then the list is rebuilt from it. The reverse order would
        // show the old queue.
        try
        {
            // remove chosen track
            app.services.PlaybackQueue.remove(track);

            // reload tracks
            fragment.onToggled(false);
        }
        catch (final Exception e)
        {
            logging.ErrorLogger.log(e);
        }
    }
}
