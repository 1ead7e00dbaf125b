/*
 * Exposes the image view a row uses, as ItemViewHolder does through getImage.
 */
package ui.holder;

import android.widget.ImageView;

public interface ThumbnailProvider {

    ImageView getImage();
}
