/*
 * Handles a tap on one image page. It looks up the tapped item, asks the external settings service
 * to check permission for the item's name, then calls onSkip on the preset picker that owns the
 * listener. The adapter and position are fixed at construction, while the listener and the items
 * are read when the tap happens.
 */
package ui.adapters;

import android.view.View;

import app.dialogs.PresetPageListener;
import app.dialogs.PresetPickerFragment;
import app.services.ExternalSettings;
import app.cassette.seek.ServiceLocator;
import logging.ErrorLogger;
import items.ImageItem;

public final class ItemClickListener implements View.OnClickListener {

    public final int position;
    public final ImagePagerAdapter owner;

    public ItemClickListener(ImagePagerAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override public final void onClick(View view) {
        
        ImagePagerAdapter adapter = this.owner;

        PresetPageListener listener = adapter.listener;
        // Without a page listener, the tap is ignored.
        if (listener != null) {

            ImageItem imageItem = adapter.items.get(this.position);
        
            PresetPickerFragment fragment = (PresetPickerFragment)listener.owner;
            try
                {
                    ExternalSettings settings = (ExternalSettings)ServiceLocator.get(ExternalSettings.class);

                    if (settings != null)
                        settings.checkPermission(fragment.requireContext(), imageItem.name);

                    String name = imageItem.name;
                    fragment.onSkip();
                    
                }
                catch (Exception error)
            { ErrorLogger.log(error); }

        }
    }

}
