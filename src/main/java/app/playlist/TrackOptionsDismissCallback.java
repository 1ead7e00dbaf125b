/*
 * Dismiss listener set on the track options popup; declares no members itself.
 */
package app.playlist;

public final class TrackOptionsDismissCallback
		implements app.popup.PopupMenu.DismissListener
{
}
