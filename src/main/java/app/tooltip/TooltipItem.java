/*
 * Popup menu item holding the tooltip's id, title and icon.
 */
package app.tooltip;

import android.graphics.drawable.Drawable;

import app.popup2.PopupMenuItem;

public final class TooltipItem extends PopupMenuItem {

	public TooltipItem(int id, String title, Drawable icon) {
		super(id, title, icon);
	}
}
