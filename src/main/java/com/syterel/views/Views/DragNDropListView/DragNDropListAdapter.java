/*
 * Combines a list adapter with drag-and-drop callbacks and reports which position is being
 * dragged.
 */
package com.syterel.views.Views.DragNDropListView;

import android.widget.ListAdapter;

public interface DragNDropListAdapter extends ListAdapter, DragNDropListView.DragNDropListener {
    int getDragPosition();
}
