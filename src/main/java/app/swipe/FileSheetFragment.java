/*
 * Bottom sheet that, on every start, copies the "file_path" and "uri" arguments into public fields
 * for subclasses to read.
 */
package app.swipe;

import android.os.Bundle;

import logging.ErrorLogger;

public abstract class FileSheetFragment extends SwipeSheetFragment
{
    public String filePath;
    public String uri;
    public TrackDetails pending;

    @Override
    public void onStart()
    {
        super.onStart();
        try
        {
            Bundle bundle = getArguments();
            if (bundle != null)
            {
                this.filePath = bundle.getString("file_path");
                // Bundle.getString gives null for a missing key, so an absent argument resets that
                // field to null.
                uri = bundle.getString("uri");
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
