/*
 * Shows the sorted initial-letter sections built by AlphabetIndexAdapter as list rows, one label
 * per section. Each row inflates list_item_label once and keeps its TextView in a LabelHolder
 * stored as the view tag, so recycled rows skip findViewById.
 */
package ui.list;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.media.api.Disposable;
import app.media.api.Named;

import java.util.ArrayList;

public final class SectionLabelAdapter extends AlphabetIndexAdapter {

    public SectionLabelAdapter(Context context, ArrayList<? extends Named> model) {
        super(context, model);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_item_label, parent, false);
            holder = new LabelHolder();
            holder.label = convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (LabelHolder) convertView.getTag();
        }
        String label = getSections() != null && position >= 0 && position < getSections().length
                ? (String) getSections()[position] : null;
        if (label != null) {
            holder.label.setText(label);
        }
        return convertView;
    }

    /**
     * Holds the row's TextView; dispose clears that reference.
     */
    public static final class LabelHolder implements Disposable {
        public TextView label;

        @Override
        public void dispose() {
            label = null;
        }
    }
}
