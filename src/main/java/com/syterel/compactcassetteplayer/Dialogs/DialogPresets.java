/*
 * Shows a caller-supplied list of preset names as radio-style rows and reports the index of the
 * tapped preset. create stores the title, current index and names in the arguments; initViews
 * reads them back and builds a DialogGenericAdapter that is given this dialog as its
 * IPositionable. The scroll position is held in static fields, so it carries over from one
 * DialogPresets instance to the next. saveListPosition records it after a handled choice, and
 * restoreListPosition applies it when the view is built and again 100 ms after onStart. Cancel or
 * a tap notifies the matching listener, if set, and dismisses.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Adapters.DialogGenericAdapter;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Interfaces.IPositionable;
import com.syterel.compactcassetteplayer.R;
import com.syterel.compactcassetteplayer.UserSettings;

import java.util.ArrayList;

/**
 * A dialog for selection of a preset value.
 */
public class DialogPresets extends DialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, IPositionable {

    /**
     * Static, so shared by every instance: the index of the first visible row and its pixel offset
     * from the list's top padding, as last saved. Both start at 0, which restores to the top of
     * the list.
     */
    private static int mTop;
    private static int mOffset;
    /**
     * Current index read from the arguments, -1 when none was stored; exposed through getPosition.
     */
    private int mPos;

    private int foreColorOff;
    private int foreColorOn;
    private Drawable radioButtonOff;
    private Drawable radioButtonOn;

    private OnNegativeReplyListener negativeListener;
    private OnValueChooseListener positiveListener;

    private ListView list;
    private View rootView;

    private Handler handler = new Handler();
    /**
     * Unlike the enum dialogs, this task only reapplies the saved scroll position; it neither
     * checks nor highlights a row.
     */
    private final Runnable selectCurrentValue = new Runnable() {
        public void run() {
            try {
                restoreListPosition();
            } catch (Exception e) {
                Log.e("handler", Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Returns 0 until initViews has read the argument value.
     */
    @Override
    public int getPosition() {
        return mPos;
    }

    /**
     * source supplies the row texts in order. currentValue and the index later passed to
     * OnValueChosen are both indexes into it.
     */
    public static DialogPresets create(int title, ArrayList<String> source, int currentValue) {
        DialogPresets frag = new DialogPresets();
        frag.setStyle(STYLE_NO_TITLE, UserSettings.getDialogThemeResource());

        Bundle args = new Bundle();
        args.putInt(DialogConstants.TITLE_KEY, title);
        args.putInt(DialogConstants.VALUE_KEY, currentValue);
        args.putStringArrayList(DialogConstants.SOURCE_KEY, source);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_generic, null);

        initViews();

        return rootView;
    }

    private void initViews() {
        final Resources res = getResources();

        loadThemeResource();

        mPos = getArguments().getInt(DialogConstants.VALUE_KEY, -1);

        final int title = getArguments().getInt(DialogConstants.TITLE_KEY, -1);

        if (title != -1) {
            TextView txt_title = (TextView) rootView.findViewById(R.id.txt_title);
            txt_title.setText(res.getString(title));
        }

        Button button = (Button) rootView.findViewById(R.id.cancel_button);
        button.setOnClickListener(this);

        list = (ListView) rootView.findViewById(R.id.list);

        ArrayList<String> source = getArguments().getStringArrayList(DialogConstants.SOURCE_KEY);

        // Receives this dialog as an IPositionable, which gives the adapter access to getPosition.
        DialogGenericAdapter adapter = new DialogGenericAdapter(
                rootView.getContext(), R.id.label, source, this);

        list.setAdapter(adapter);

        list.setOnItemClickListener(this);

        // This first restore happens before layout; onStart repeats it after a delay.
        restoreListPosition();
    }

    private void loadThemeResource() {
        TypedArray array = rootView.getContext().getTheme().obtainStyledAttributes(
                new int[]{
                        R.attr.attrRadioButtonOff,
                        R.attr.attrRadioButtonOn,
                        R.attr.attrDialogValueForeground,
                        R.attr.attrDialogValueForegroundSelected
                });

        radioButtonOff = array.getDrawable(0);
        radioButtonOn = array.getDrawable(1);
        foreColorOff = array.getColor(2, 0);
        foreColorOn = array.getColor(3, 0);

        array.recycle();
    }

    /**
     * Any exception from the negative listener or from dismiss is shown through ErrorBox.
     */
    @Override
    public void onClick(View v) {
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
            updateCurrentRow(view);

            // Only a negative position is rejected. The scroll position is saved only when a
            // listener received the choice, so Cancel and unhandled taps keep the earlier saved
            // position.
            if (positiveListener != null && position >= 0) {
                positiveListener.OnValueChosen(view, position);
                saveListPosition();
            }

            dismiss();
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    /**
     * The single row currently styled as selected; null until the first highlight.
     */
    private View currentSelectedView = null;

    private void updateCurrentRow(View view) {
        // Resets the previous row only when a different row is tapped.
        if (currentSelectedView != null && currentSelectedView != view)
            unhighlightCurrentRow(currentSelectedView);

        currentSelectedView = view;

        highlightCurrentRow(currentSelectedView);
    }

    private void unhighlightCurrentRow(View rowView) {
        TextView textView = (TextView) rowView.findViewById(R.id.label);

        textView.setTextColor(foreColorOff);

        ImageView image = (ImageView) rowView.findViewById(R.id.image);

        // A null themed drawable leaves the image as it is.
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
     * Receives the tapped row view and its index in the source list.
     */
    public interface OnValueChooseListener {
        void OnValueChosen(View caller, int position);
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

    @Override
    public void onStart() {
        super.onStart();

        handler.postDelayed(selectCurrentValue, 100);
    }

    /**
     * Records the first visible position and how far that row's top sits from the padding edge.
     * With row 5 first visible and scrolled 12 pixels above the padding, this gives mTop 5 and
     * mOffset -12. Exceptions are ignored, which leaves the previous values.
     */
    public void saveListPosition() {
        try {
            if (list != null) {
                View v;
                int offset = 0;

                v = list.getChildAt(0);
                // Child 0 is the first visible row; when the list has no rows, the offset is 0.
                offset = (v == null) ? 0 : v.getTop() - list.getPaddingTop();

                mTop = list.getFirstVisiblePosition();
                mOffset = offset;
            }
        } catch (Exception ignored) {
        }
    }

    private void restoreListPosition() {
        try {
            // Skips the restore when the saved index does not fit the current list, for example
            // when this list is shorter than the one last saved.
            if (list != null && mTop >= 0 && mTop < list.getCount())
                list.setSelectionFromTop(mTop, mOffset);
        } catch (Exception ignored) {
        }
    }
}
