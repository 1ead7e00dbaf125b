/*
 * Shows a list of choices with a title, an optional header icon and a cancel button, and reports
 * the tapped row's index to itemListener before closing. Its content comes from the fragment
 * arguments "title", "value" (the preselected index), "source" (the rows) and "header_icon".
 * onCreateView inflates the list layout and calls bindViews, which reads the arguments, hands the
 * ListView to setupAdapter (overridden by subclasses for other row types) and sizes the list.
 * onStart then scrolls near the preselected row. Taps go through onItemClick, which redraws the
 * row via refreshItem, notifies the listener and dismisses.
 */
package app.dialogs;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import ads.overlay.AdsUtils;
import app.graphics.BitmapRecycler;
import logging.ErrorLogger;
import ui.adapters.StringAdapter;

public abstract class ListPickerDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public View rootView;
    public ListView listView;
    /**
     * Preselected row from the "value" argument, or -1 when that argument is missing.
     */
    public int selectedIndex;
    public OnItemPickedListener itemListener;

    public interface OnItemPickedListener {
        void onItemPicked(int index);
    }

    @Override
    public final void onStart() {
        super.onStart();

        try {
            // This runs after the view has been created, so listView is already set. For example,
            // selectedIndex 5 puts row 2 at the top, while 1 and -1 both clamp to row 0.
            int index = selectedIndex;
            try {
                AbsListView view = listView;
                if (view != null) {
                    // Keep a few rows above the selected item visible
                    view.setSelectionFromTop(Math.max(index - 3, 0), 0);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void bindViews() {
        try {
            // Without arguments nothing is bound and listView stays null, which onStart tolerates.
            Bundle args = getArguments();
            if (args != null) {
                selectedIndex = args.getInt("value", -1);

                int titleValue = args.getInt("title", -1);
                // The value -1 marks a missing title; any other value is used as a string resource
                // id.
                if (titleValue != -1) {
                    TextView titleView = rootView.findViewById(R.id.text_title);
                    String titleText = getResources().getString(titleValue);
                    titleView.setText(titleText);
                }

                Button button = rootView.findViewById(R.id.button_cancel);
                button.setOnClickListener(this);

                listView = rootView.findViewById(R.id.list_view);
                // setupAdapter runs before the item click listener is attached. Subclasses replace
                // it to put other row types into the list.
                setupAdapter(listView, args);
                listView.setOnItemClickListener(this);

                int iconResId = args.getInt("header_icon", -1);
                if (iconResId != -1) {
                    ImageView iconView = rootView.findViewById(R.id.icon_background);
                    Drawable iconDrawable = BitmapRecycler.getThemeDrawable(rootView.getContext().getTheme(), iconResId);
                    iconView.setImageDrawable(iconDrawable);
                }

                button.setBackgroundResource(R.drawable.ads_landscape_btn_selector);
            }

            ListSizing.resizeListToContent(this, listView);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setupAdapter(ListView view, Bundle args) {
        ArrayList<String> stringList = args.getStringArrayList("source");

        // The rows are the strings from the "source" argument, and the adapter holds this dialog
        // as its listener.
        StringAdapter adapter = new StringAdapter(rootView.getContext(), 2131296699, stringList);
        adapter.listener = this;

        // The order of this array fixes the TypedArray indices: 0 is the selected icon, 1 the
        // plain icon, 2 the default text color and 3 the selected text color. Both colors fall
        // back to 0 when the theme lacks them.
        int[] textAttributes = {
                R.attr.theme_icon_selected,
                R.attr.theme_icon_plain,
                R.attr.list_item_text_color_default,
                R.attr.list_item_text_color_selected};
        Context context = rootView.getContext();
        TypedArray arr = context.getTheme().obtainStyledAttributes(textAttributes);

        adapter.normalIcon = arr.getDrawable(1);
        adapter.selectedIcon = arr.getDrawable(0);
        adapter.normalColor = arr.getColor(2, 0);
        adapter.selectedColor = arr.getColor(3, 0);

        // The array is recycled only after all four values have been read out.
        arr.recycle();
        view.setAdapter(adapter);
    }

    /**
     * Rebinds one row in place using the view holder stored in its tag, so the tapped row shows
     * its new state without the list being reloaded. Rows without a tag are left as they are.
     */
    public void refreshItem(View view, int position) {
        ListView ui = listView;

        if (ui != null && ui.getAdapter() != null) {
            if (view != null && view.getTag() != null) {
                StringAdapter.StringViewHolder holder = (StringAdapter.StringViewHolder) view.getTag();
                if (holder != null) {
                    StringAdapter adapter = (StringAdapter) listView.getAdapter();
                    adapter.bindView(position, view, holder);
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        try {
            if (view.getId() == R.id.button_cancel) {
                dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            refreshItem(view, position);
            // A negative position is not reported, but the dialog still closes.
            if (itemListener != null && position >= 0) {
                itemListener.onItemPicked(position);
            }
            dismiss();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_list, null);
        bindViews();
        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Uses the same ad teardown as ButtonDialog, and is final so that subclasses such as
        // PlaylistDialog cannot skip it.
        AdsUtils.destroyActiveAdViews();
    }
}
