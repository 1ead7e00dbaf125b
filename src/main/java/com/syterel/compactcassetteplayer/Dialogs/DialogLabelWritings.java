/*
 * Presents label writings options as a radio-style list and returns the tapped option as a
 * LabelWritings constant. create saves the title resource id and current value as fragment
 * arguments. Building the view loads theme colours and drawables and fills the list from a string
 * array. A task posted 100 ms after onStart then checks and highlights the row for the current
 * value. List index and enum ordinal are treated as the same number, so the string array must be
 * ordered like LabelWritings. Cancel or a row tap calls the matching listener, if any, and then
 * dismisses the dialog.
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
import com.syterel.compactcassetteplayer.Enums.LabelWritings;
import com.syterel.compactcassetteplayer.R;
import com.syterel.compactcassetteplayer.UserSettings;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A dialog for selection of a label writings value.
 *
 * @see LabelWritings
 */
public class DialogLabelWritings extends DialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Normal and selected row styling, taken from the theme in loadThemeResource before the first
     * highlight.
     */
    private int foreColorOff;
    private int foreColorOn;
    private Drawable radioButtonOff;
    private Drawable radioButtonOn;

    /**
     * Optional listeners; with none set, a tap simply closes the dialog.
     */
    private OnNegativeReplyListener negativeListener;
    private OnValueChooseListener positiveListener;

    private ListView list;
    private View rootView;

    /**
     * Bound to the thread that creates the fragment; its only job is to run selectCurrentValue
     * after a delay.
     */
    private Handler handler = new Handler();
    /**
     * Selects the row whose index equals the argument value's ordinal, so ordinal 1 checks and
     * scrolls to row 1. Restyling needs the row's view, which getChildAt returns only for rows the
     * list has created; otherwise the row is just checked. Any exception is logged, because no
     * user action is waiting on this task.
     */
    private final Runnable selectCurrentValue = new Runnable() {
        public void run() {
            try {
                LabelWritings type = (LabelWritings) getArguments().getSerializable("value");

                if (type != null) {
                    int pos = type.ordinal();

                    list.setSelection(pos);
                    list.setItemChecked(pos, true);

                    View v = list.getChildAt(pos);

                    if (v != null)
                        updateCurrentRow(v);
                }
            } catch (Exception e) {
                Log.e("handler", Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Saves the title resource id and current value in the arguments, the only place the views
     * read them from. A title of -1 keeps the layout's own title text.
     */
    public static DialogLabelWritings create(int title, LabelWritings currentValue) {
        DialogLabelWritings frag = new DialogLabelWritings();
        frag.setStyle(STYLE_NO_TITLE, UserSettings.getDialogThemeResource());

        Bundle args = new Bundle();
        args.putInt(DialogConstants.TITLE_KEY, title);
        args.putSerializable(DialogConstants.VALUE_KEY, currentValue);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initViews needs this assigned first, as it resolves the theme and every child view
        // through rootView.
        rootView = inflater.inflate(R.layout.dialog_generic, null);

        initViews();

        return rootView;
    }

    private void initViews() {
        final Resources res = getResources();

        // Must come before any highlighting, which reads the fields filled here.
        loadThemeResource();

        final int title = getArguments().getInt(DialogConstants.TITLE_KEY, -1);

        // -1 means no title, whether passed explicitly or left unset.
        if (title != -1) {
            TextView txt_title = (TextView) rootView.findViewById(R.id.txt_title);
            txt_title.setText(res.getString(title));
        }

        Button button = (Button) rootView.findViewById(R.id.cancel_button);
        button.setOnClickListener(this);

        list = (ListView) rootView.findViewById(R.id.list);

        // Entries must appear in LabelWritings declaration order, since a row's index is taken as
        // the constant's ordinal.
        String[] array = res.getStringArray(R.array.pref_label_writings_entries);

        // Wrapped in an ArrayList because a list from Arrays.asList cannot grow or shrink, which
        // adapter add or remove calls would need.
        ArrayList<String> data = new ArrayList<>(Arrays.asList(array));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                rootView.getContext(), R.layout.list_item_radiobutton, R.id.label, data);

        list.setAdapter(adapter);

        list.setOnItemClickListener(this);
    }

    private void loadThemeResource() {
        // Indexes used below follow this array's order: drawables at 0 and 1, colours at 2 and 3.
        TypedArray array = rootView.getContext().getTheme().obtainStyledAttributes(
                new int[]{
                        R.attr.attrRadioButtonOff,
                        R.attr.attrRadioButtonOn,
                        R.attr.attrDialogValueForeground,
                        R.attr.attrDialogValueForegroundSelected
                });

        // Attributes absent from the theme give null drawables, which highlighting skips, or a
        // colour of 0.
        radioButtonOff = array.getDrawable(0);
        radioButtonOn = array.getDrawable(1);
        foreColorOff = array.getColor(2, 0);
        foreColorOn = array.getColor(3, 0);

        // Releases the TypedArray; reading it afterwards is not allowed.
        array.recycle();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Waits 100 ms so the list has created its row views before the current row is looked up.
        handler.postDelayed(selectCurrentValue, 100);
    }

    @Override
    public void onClick(View v) {
        // Exceptions from a listener or dismiss go to ErrorBox instead of to the click dispatcher.
        try {
            switch (v.getId()) {
                case R.id.cancel_button:
                    if (negativeListener != null)
                        negativeListener.OnNegativeReply(v);
                    dismiss();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The tapped row is highlighted first, then mapped to the constant with the same
            // ordinal. An out-of-range position skips the callback, but the dialog is still
            // dismissed.
            updateCurrentRow(view);

            if (positiveListener != null && position >= 0 && position < LabelWritings.values().length)
                positiveListener.OnValueChosen(view, LabelWritings.values()[position]);

            dismiss();
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    /**
     * The row currently styled as selected, or null before any highlight.
     */
    private View currentSelectedView = null;

    private void updateCurrentRow(View view) {
        // The old row is reset only if a different row is chosen, so tapping the same row again
        // keeps it highlighted.
        if (currentSelectedView != null && currentSelectedView != view)
            unhighlightCurrentRow(currentSelectedView);

        currentSelectedView = view;

        highlightCurrentRow(currentSelectedView);
    }

    private void unhighlightCurrentRow(View rowView) {
        TextView textView = (TextView) rowView.findViewById(R.id.label);

        textView.setTextColor(foreColorOff);

        ImageView image = (ImageView) rowView.findViewById(R.id.image);

        // If the theme has no drawable, the image is left unchanged.
        if (radioButtonOff != null)
            image.setImageDrawable(radioButtonOff);
    }

    private void highlightCurrentRow(View rowView) {
        TextView textView = (TextView) rowView.findViewById(R.id.label);

        textView.setTextColor(foreColorOn);

        ImageView image = (ImageView) rowView.findViewById(R.id.image);

        if (radioButtonOn != null)
            image.setImageDrawable(radioButtonOn);
    }

    /**
     * Called with the tapped row view and the LabelWritings constant at its position.
     */
    public interface OnValueChooseListener {
        void OnValueChosen(View caller, LabelWritings value);
    }

    public void setOnValueChooseListener(OnValueChooseListener eventListener) {
        positiveListener = eventListener;
    }

    public interface OnNegativeReplyListener {
        void OnNegativeReply(View caller);
    }

    public void setOnNegativeReplyListener(OnNegativeReplyListener eventListener) {
        negativeListener = eventListener;
    }
}
