/*
 * Inflates one fixed layout and leaves all view binding to ButtonDialog.bindViews.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PlaceholderFragment extends ButtonDialog {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492930, null);

        bindViews();
        return rootView;
    }
}
