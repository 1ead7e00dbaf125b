/*
 * Renders plain strings as rows with a title and an icon, and shows the row at the listener's
 * selectedIndex in the selected colour and icon. The holder keeps only the title view, so bindView
 * looks up the title and icon views by id on each bind.
 */
package ui.adapters;

import app.dialogs.ListPickerDialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.api.Disposable;

import java.util.List;

public final class StringAdapter extends ArrayAdapter<String> {
    public int normalColor;
    public int selectedColor;
    public Drawable normalIcon;
    public Drawable selectedIcon;
    public ListPickerDialog listener;

    public StringAdapter(Context context, int layoutResourceId, List<String> data) {
        super(context, layoutResourceId, data);
    }

    @Override public final View getView(int position, View convertView, ViewGroup parent) {

        StringViewHolder holder;

        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.getContext()).inflate(2131493017, parent, false);
            holder = new StringViewHolder();
            holder.titleView = view.findViewById(2131296699);
            ImageView imageView = view.findViewById(2131296662);
            view.setTag(holder);
        } else {
            holder = (StringViewHolder) view.getTag();
        }

        // The row view is passed along because bindView reaches the icon through the view rather
        // than through the holder.
        bindView(position, view, holder);
        return view;
    }

    public final void bindView(int position, View view, StringViewHolder holder) {

        String item = this.getItem(position);

        holder.titleView.setText(item);

        // A null listener leaves every row in the normal style.
        if (this.listener != null && position == this.listener.selectedIndex) {

            ((TextView) view.findViewById(2131296699)).setTextColor(this.selectedColor);

            ImageView imageView = view.findViewById(2131296662);
            // When the icon for the current state is null, the image view keeps what it showed
            // before, including the other-state icon of a recycled row.
            if (this.selectedIcon != null)
                imageView.setImageDrawable(this.selectedIcon);

        } else {

            ((TextView) view.findViewById(2131296699)).setTextColor(this.normalColor);

            ImageView imageView = view.findViewById(2131296662);
            if (this.normalIcon != null)
                imageView.setImageDrawable(this.normalIcon);
        }
    }

    public static final class StringViewHolder implements Disposable {
        public TextView titleView;

        public StringViewHolder() {
        }

        @Override public final void dispose() {
            this.titleView = null;
        }
    }
}
