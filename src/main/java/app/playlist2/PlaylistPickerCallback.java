/*
 * An empty type assigned as the playlist dialog's file-picker callback.
 */
package app.playlist2;

public final class PlaylistPickerCallback {
}
