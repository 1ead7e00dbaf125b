/*
 * Lists the available languages and applies the one the user taps. setupAdapter loads the
 * languages and keeps the same list it hands to the DetailAdapter, so a click position indexes
 * both. A tap rebinds the row, applies the language code through LanguageTags when a listener is
 * set and the position is in range, and then dismisses in every case.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import app.language.LanguageItem;
import app.language.LanguageUtils;
import app.language.LanguageTags;
import logging.ErrorLogger;
import app.settings.ui.SettingsMainFragment;
import ui.adapters.DetailAdapter;

public class ItemListFragment extends ListPickerDialog {
    /**
     * The settings screen that opened the list; picking applies a language only when it is set.
     */
    public SettingsMainFragment listener;
    public ArrayList<LanguageItem> items;

    @Override
    public final void setupAdapter(ListView list, Bundle args) {
        // Kept so onItemClick can map a position back to its language.
        this.items = LanguageUtils.loadLanguages(list.getContext());

        list.setAdapter(new DetailAdapter(list.getContext(), items, this));
    }

    @Override
    public final void refreshItem(View view, int position) {
        // Rebinds only when the row's tag is a DetailViewHolder from a DetailAdapter; otherwise
        // the row is left as drawn.
        if (listView != null && listView.getAdapter() instanceof DetailAdapter
                && view != null && view.getTag() instanceof DetailAdapter.DetailViewHolder) {
            DetailAdapter.DetailViewHolder viewHolder = (DetailAdapter.DetailViewHolder) view.getTag();
            ((DetailAdapter) listView.getAdapter()).bindView(position, viewHolder);
        }
    }

    @Override
    public final void onItemClick(AdapterView<? extends Object> l, final View v, int position, long id) {
        try {
            refreshItem(v, position);

            if (listener != null) {
                if (items != null && position >= 0 && position < items.size()) {
                    LanguageItem item = items.get(position);
                    if (item != null) {
                        // Inner try means a failed apply is logged and the dialog still dismisses
                        // below.
                        try {
                            LanguageTags.apply(item.code);
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                }
            }

            dismiss();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
