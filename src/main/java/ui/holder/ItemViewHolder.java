/*
 * Holds the views of one list row, found by id when the holder is created, plus the image load
 * task running for the row. Dispose cancels that task and drops every view reference. Subclasses
 * add their own fields and clear them before calling up the chain.
 */
package ui.holder;

import com.syterel.compactcassetteplayer.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.views.Views.CustomImageButton;

import app.loader.ImageLoadTask;

import app.media.api.Disposable;

public class ItemViewHolder implements Disposable, ThumbnailProvider {

    public ImageView thumbnail;

    public TextView title;

    public CustomImageButton menuButton;

    public ImageLoadTask loadTask;

    public ImageView image;

    public TextView subtitle;

    @Override
    public final ImageView getImage() {
        return image;
    }

    public ItemViewHolder(View view) {
        thumbnail = view.findViewById(R.id.thumbnail);
        title = view.findViewById(R.id.title);
        menuButton = view.findViewById(R.id.item_options);
        image = view.findViewById(R.id.progress_pie);
        subtitle = view.findViewById(R.id.subtitle);
    }

    @Override
    public void dispose() {
        subtitle = null;

        // Cancelling here stops a pending load from writing into views this holder no longer
        // references.
        cancelLoad();

        thumbnail = null;
        title = null;
        menuButton = null;
        image = null;
    }

    /**
     * Cancels the task only if it is not already cancelled, then always clears the field, so a
     * second call does nothing.
     */
    public final void cancelLoad() {
        ImageLoadTask task = loadTask;
        if (task != null && !task.isCancelled()) {
            loadTask.cancel(true);
        }

        loadTask = null;
    }
}
