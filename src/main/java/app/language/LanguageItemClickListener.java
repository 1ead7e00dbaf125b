/*
 * Handles taps in the language grid by passing the tapped Selection to the dialog's listener and
 * then dismissing the dialog.
 */
package app.language;

import logging.ErrorLogger;

import android.view.View;
import android.widget.AdapterView;

public final class LanguageItemClickListener implements AdapterView.OnItemClickListener
{
    public final LanguageDialog fragment;

    public LanguageItemClickListener(LanguageDialog target)
    {
        fragment = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            Selection selection = (Selection)  parent.getItemAtPosition(position);
            if (selection != null)
            {
                LanguageDialog.LanguageListener listener = fragment.listener;
                // With no listener set the tap is ignored and the dialog stays open.
                if (listener != null)
                {
                    listener.onLanguageSelected(selection);

                    fragment.dismiss();
                }
            }
        }
        catch (Exception e)
        {
            // A grid item that is not a Selection fails the cast above and is only logged.
            ErrorLogger.log(e);
        }
    }
}
