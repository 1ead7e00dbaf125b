/*
 * Popup operations: its list view, showing against an anchor view, item lookup, and disposal.
 */
package app.popup2;

import android.view.View;
import android.widget.AbsListView;

import app.media.api.Disposable;

public interface PopupHost extends Disposable
{
    AbsListView getListView();
    void show(View host, boolean insideContent);
    PopupMenuItem getItem(int index);
}
