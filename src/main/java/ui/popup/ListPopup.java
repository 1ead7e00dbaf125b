/*
 * Base for popups that show a list of menu items. Items are collected with addItem and looked up
 * by id or by position. A position event from the list notifies the listener, then dismisses the
 * popup unless the item is highlighted. Subclasses supply the list view, which dispose releases.
 */
package ui.popup;

import ads.overlay.AdsUtils;

import app.media3.DurationFormatter;

import app.listener.PositionListener;

import app.popup2.PopupHost;

import app.popup2.PopupMenuItem;

import logging.ErrorLogger;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

public abstract class ListPopup extends PopupBase implements PopupHost, PopupWindow.OnDismissListener, PositionListener
{
	public     final ArrayList<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
	public     ItemSelectListener listener;
	public     final int width;
	public     final int height;

	public ListPopup(Context context, int width, int height) {
		super(context);

		this.width = width;
		this.height = height;
	}

	@Override
	public abstract AbsListView getListView();

	public final void addItem(PopupMenuItem item) {
		items.add(item);
	}

	@Override
	public final void dispose() {
		try {
			if (getListView() != null) {
                DurationFormatter.release(getListView());
            }
		} 
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final PopupMenuItem getItem(int itemId) {
		// Linear search that returns the first item with the given id, or null when none matches.
		for (PopupMenuItem item : items) {
			if (item.itemId == itemId) {
                return item;
            }
		}

		return null;
	}

	public final PopupMenuItem getItemAt(int i) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return items.get(i);
	}

	@Override
	public final void onDismiss() {

        // Every dismissal also destroys the active ad views.
        AdsUtils.destroyActiveAdViews();
	}

	@Override
	public final void onPositionChanged(View v, int position) {
		PopupMenuItem item = getItemAt(position);
		if (item != null) {
			if (listener != null) {
                // The listener is called before any dismissal, so it runs while the popup is still
                // open.
                listener.onItemSelected(this, position, item.itemId);
            }

			// Highlighted items keep the popup open after they are selected.
			if (!item.highlighted) {
                dismiss();
            }
		}


	}



	public interface ItemSelectListener {
		void onItemSelected(ListPopup arg1, int arg2, int arg3);
	}
}
