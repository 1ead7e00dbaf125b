package app.dialogs;

import com.syterel.compactcassetteplayer.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog showing the simple content layout.
 * Inherits all button handling from {@link ButtonDialog}.
 */
public class SimpleDialog extends ButtonDialog {

    /**
     * The layout must be inflated before bindViews, which looks up views in rootView.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_content_simple, null);
        bindViews();
        return rootView;
    }
}
