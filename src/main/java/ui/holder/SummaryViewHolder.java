/*
 * Adds a summary text view to the base row holder. Dispose clears it first and then runs the base
 * cleanup, which also cancels any pending image load.
 */
package ui.holder;

import com.syterel.compactcassetteplayer.R;

import android.view.View;
import android.widget.TextView;

public class SummaryViewHolder extends ItemViewHolder
{
    public TextView summary;

    public SummaryViewHolder(View itemView) {
        super(itemView);
        summary = (TextView)itemView.findViewById(R.id.summary);
    }

    @Override
    public void dispose() {
        summary = null;
        super.dispose();
    }
}
