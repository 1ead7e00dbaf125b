/*
 * Lists the user's equalizer presets passed in the "source" argument and offers deletion of a row.
 * setupAdapter builds a SourceAdapter whose click and more listeners are this fragment and whose
 * colours come from two theme attributes. onPositionChanged asks for confirmation with a yes/no
 * MessageDialog whose positive action is a DeletePresetAction. That action reads activityRef and
 * listView from this fragment, so both must still be valid when the user confirms.
 */
package app.dialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;


import app.listener.PositionListener;
import logging.ErrorLogger;
import app.buttons.ButtonType;
import media.model.EqualizerPreset;
import ui.adapters.SourceAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UserPresetListFragment extends ListPickerDialog implements PositionListener {
    /**
     * Set in onAttach; DeletePresetAction unwraps it to open the database and skips all work once
     * it is cleared.
     */
    public WeakReference<Context> activityRef;

    @Override
    public final void setupAdapter(ListView listView, Bundle args) {
        try {
            // The arguments must carry a parcelable list under "source"; it becomes the adapter's
            // backing data.
            ArrayList<EqualizerPreset> source = args.getParcelableArrayList("source");

            SourceAdapter adapter = new SourceAdapter(rootView.getContext(),
                    2131296699, source);
            try {
                adapter.clickListener = this;

                // Index 0 is the normal row colour and index 1 the selected one; both fall back to
                // 0 if the attribute is unresolved.
                TypedArray attributes = rootView.getContext().getTheme().obtainStyledAttributes(new int[]{
                        2130968676, 2130968677
                });
                adapter.normalColor = attributes.getColor(0, 0);
                adapter.selectedColor = attributes.getColor(1, 0);
                // Released right after reading, as TypedArray requires.
                attributes.recycle();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            // Set outside the inner try so the more listener is attached even when reading the
            // colours fails.
            adapter.moreListener = this;
            listView.setAdapter(adapter);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void refreshItem(View view, int position) {
        try {
            if (listView != null && listView.getAdapter() != null && view != null &&
                    view.getTag() != null) {
                // Only rebinds when the row carries a holder, which the adapter's own rows
                // provide.
                SourceAdapter.SourceViewHolder viewHolder = (SourceAdapter.SourceViewHolder) view.getTag();
                if (viewHolder != null)
                    ((SourceAdapter) listView.getAdapter()).bindView(position, viewHolder);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onPositionChanged(View view, int position) {
        try {
            // The preset is looked up by position at click time, so the dialog is tied to that
            // exact row object.
            EqualizerPreset item = (EqualizerPreset) listView.getAdapter().getItem(position);
            if (item != null) {
                MessageDialog dialog = MessageDialog.newInstanceFromResources(requireContext(),
                        2131886450, 2131886451, ButtonType.YesNo, 2130968751);
                // Deletion happens only when the user confirms; declining leaves list and database
                // unchanged.
                dialog.positiveListener = new DeletePresetAction(this, item);
                dialog.show(getParentFragmentManager(), "deleteUserEQPreset");
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            activityRef = new WeakReference<>(activity);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
