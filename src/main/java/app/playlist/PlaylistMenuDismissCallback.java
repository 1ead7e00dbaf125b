/*
 * Empty final class that declares no fields, constructors or methods.
 */
package app.playlist;

public final class PlaylistMenuDismissCallback {
}
