/*
 * Shows the theme entries from a string array as a single-choice list of radio-button rows, marks
 * the current theme and reports the row the user taps. create stores the title resource and the
 * current Theme in the fragment arguments, and onCreateView inflates the layout and lets initViews
 * read the theme attributes, set the title, wire the cancel button and fill the list. onStart
 * posts a delayed runnable that scrolls to, checks and highlights the row whose index equals the
 * current value's ordinal. A row tap highlights that row, maps its position to a Theme constant
 * for the value listener and dismisses, while cancel calls the negative listener and dismisses.
 * The code relies on the entry order matching the Theme enum order.
 */
package com.syterel.compactcassetteplayer.Dialogs;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Enums.Theme;
import com.syterel.compactcassetteplayer.R;
import com.syterel.compactcassetteplayer.UserSettings;

import java.util.ArrayList;
import java.util.Arrays;

public class DialogTheme extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public interface OnNegativeReplyListener {
        void OnNegativeReply(View view);
    }

    public interface OnValueChooseListener {
        void OnValueChosen(View view, Theme value);
    }

    /**
     * Bound to the looper of the thread that builds the fragment; it only delays
     * selectCurrentValue.
     */
    private Handler handler = new Handler();
    private View rootView;
    private ListView list;
    /**
     * These four are filled by loadThemeResource; either drawable may be null and each color falls
     * back to 0 when its attribute is missing.
     */
    private Drawable radioButtonOn;
    private Drawable radioButtonOff;
    private int foreColorOff;
    private int foreColorOn;
    private OnValueChooseListener positiveListener;
    private OnNegativeReplyListener negativeListener;
    /**
     * Uses the Theme ordinal as the row index, so ordinal 2 scrolls to, checks and highlights the
     * third row.
     */
    private final Runnable selectCurrentValue = new Runnable() {
        public void run() {
            try {
                Theme q = (Theme) getArguments().getSerializable("value");
                if (q != null) {
                    int qi = q.ordinal();
                    list.setSelection(qi);
                    list.setItemChecked(qi, true);

                    final View v = list.getChildAt(qi); // this could be null if the item under qi is not visible
                    if (v != null) {
                        updateCurrentRow(v);
                    }
                }
            } catch (Exception ex) {
                // Failures here are only logged, because this runs later from the handler and not
                // inside a user action.
                Log.e("handler", Log.getStackTraceString(ex));
            }
        }
    };

    /**
     * Row view highlighted last; updateCurrentRow uses it to restore the previous row's look.
     */
    private View currentSelectedView = null;

    /**
     * title is a string resource id, and the style is taken from the user settings before any view
     * exists.
     */
    public static DialogTheme create(int title, Theme currentValue) {
        DialogTheme frag = new DialogTheme();

        frag.setStyle(DialogFragment.STYLE_NO_TITLE, UserSettings.getDialogThemeResource());

        // supply values as an argument.
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putSerializable("value", currentValue);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_generic, null);

        initViews();

        return rootView;
    }

    private void initViews() {
        Resources res = getResources();

        // load the attributes from the theme
        loadThemeResource();

        // -1 means no title was supplied, so the title text stays as the layout defines it.
        int title = getArguments().getInt("title", -1);
        if (title != -1) {
            TextView txt_title = (TextView) rootView.findViewById(R.id.txt_title);
            txt_title.setText(res.getString(title));
        }

        Button button = (Button) rootView.findViewById(R.id.cancel_button);
        button.setOnClickListener(this);

        list = ((ListView) rootView.findViewById(R.id.list));
        // Both selectCurrentValue and onItemClick turn a row index into a Theme, so this array
        // must list entries in Theme ordinal order.
        String[] array = res.getStringArray(R.array.pref_theme_entries);
        ArrayList<String> data = new ArrayList<>(Arrays.asList(array));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                rootView.getContext(),
                R.layout.list_item_radiobutton,
                R.id.label,
                data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    // load the attributes from the theme
    private void loadThemeResource() {
        // The order of these attributes sets the indices 0 to 3 read below.
        TypedArray array = rootView.getContext().getTheme()
                .obtainStyledAttributes
                        (
                                new int[]{
                                        R.attr.attrRadioButtonOff,
                                        R.attr.attrRadioButtonOn,
                                        R.attr.attrDialogValueForeground,
                                        R.attr.attrDialogValueForegroundSelected,
                                }
                        );

        radioButtonOff = array.getDrawable(0);
        radioButtonOn = array.getDrawable(1);
        foreColorOff = array.getColor(2, 0);
        foreColorOn = array.getColor(3, 0);

        // Recycle only after all four values are read; the array must not be used afterwards.
        array.recycle();
    }

    @Override
    public void onStart() {
        super.onStart();
        // visually select the current value
        handler.postDelayed(selectCurrentValue, 100);
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the cancel button is handled; clicks from other ids do nothing.
            switch (v.getId()) {
                case R.id.cancel_button:
                    if (negativeListener != null)
                        negativeListener.OnNegativeReply(v);
                    dismiss();
                    break;
            }
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The row is highlighted even if no listener is set or the position is out of range.
            updateCurrentRow(view);
            if (positiveListener != null) {
                // Positions past the last Theme constant send no callback, but the dialog still
                // closes.
                if (position >= 0 && position < Theme.values().length) {
                    positiveListener.OnValueChosen(view, Theme.values()[position]);
                }
            }
            dismiss();
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    /**
     * The old row is reset only when it is a different view; tapping the highlighted row just
     * highlights it again.
     */
    private void updateCurrentRow(View v) {
        if (this.currentSelectedView != null && currentSelectedView != v) {
            unhighlightCurrentRow(currentSelectedView);
        }

        this.currentSelectedView = v;
        highlightCurrentRow(this.currentSelectedView);
    }

    /**
     * The text color is always reset, but the image keeps its drawable when the theme gives no off
     * drawable.
     */
    private void unhighlightCurrentRow(View v) {
        final TextView t = (TextView) v.findViewById(R.id.label);
        t.setTextColor(foreColorOff);

        final ImageView i = (ImageView) v.findViewById(R.id.image);
        if (radioButtonOff != null)
            i.setImageDrawable(radioButtonOff);
    }

    /**
     * Mirrors unhighlightCurrentRow using the on color and drawable.
     */
    private void highlightCurrentRow(View v) {
        final TextView t = (TextView) v.findViewById(R.id.label);
        t.setTextColor(foreColorOn);

        final ImageView i = (ImageView) v.findViewById(R.id.image);
        if (radioButtonOn != null)
            i.setImageDrawable(radioButtonOn);
    }

    /**
     * Listeners live only in fields, not in the arguments, so a recreated fragment has none until
     * they are set again.
     */
    public void setOnValueChooseListener(OnValueChooseListener eventListener) {
        positiveListener = eventListener;
    }

    public void setOnNegativeReplyListener(OnNegativeReplyListener eventListener) {
        negativeListener = eventListener;
    }
}
