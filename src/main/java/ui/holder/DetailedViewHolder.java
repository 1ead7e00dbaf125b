/*
 * Extends the summary row holder with a detail text view, and clears that view on dispose before
 * the parent chain clears the rest.
 */
package ui.holder;

import com.syterel.compactcassetteplayer.R;

import android.view.View;
import android.widget.TextView;

public class DetailedViewHolder extends SummaryViewHolder
{
    public TextView detail;

    public DetailedViewHolder(View itemView) {
        super(itemView);
        detail = (TextView)itemView.findViewById(R.id.info);
    }

    @Override
    public void dispose() {
        detail = null;
        super.dispose();
    }
}
