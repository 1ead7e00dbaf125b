package app.swipe;

import android.os.BaseBundle;

import app.logging.ErrorLogger;

/**
 * Sheet that reads file_path and uri from its arguments when set up.
 */
public abstract class FileSheetFragment extends SwipeSheetFragment
{
    public String filePath;
    public String uri;
    public PendingAction pending;

    @Override
    public void G0()
    {
        super.G0();
        try
        {
            // Without arguments both fields keep their prior values, null by default.
            BaseBundle bundle = this.A;
            if (bundle != null)
            {
                this.filePath = bundle.getString("file_path");
                uri = bundle.getString("uri");
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
