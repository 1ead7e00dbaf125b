/*
 * Dismiss listener with no behaviour, attached to popup menus that need no dismiss callback.
 */
package app.library.ui;

import app.popup.PopupMenu;

public final class EmptyDismissListener implements PopupMenu.DismissListener {
}
