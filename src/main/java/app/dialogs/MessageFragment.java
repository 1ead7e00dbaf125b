/*
 * Plain message dialog with a themed title and header icon. newInstance resolves the title string
 * with the caller's context and stores it, with the icon attribute, in the arguments; onCreateView
 * inflates the layout, lets bindViews find the title view, then fills the title and icon from
 * those arguments.
 */
package app.dialogs;

import androidx.fragment.app.DialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.cassette.seek.ServiceLocator;
import app.graphics.BitmapRecycler;
import logging.ErrorLogger;
import app.services.ThemeService;

public class MessageFragment extends ButtonDialog {
    public TextView titleView;

    public static MessageFragment newInstance(Context context) {
        String title = context.getResources().getString(2131886629);

        MessageFragment fragment = new MessageFragment();

        // Applies the dialog theme from ThemeService only when that service is registered.
        ThemeService themeService = ServiceLocator.get(ThemeService.class);
        if (themeService != null) {
            fragment.setStyle(DialogFragment.STYLE_NORMAL, themeService.getDialogTheme());
        }

        Bundle args = new Bundle();
        args.putString("title", title);
        // A theme attribute id rather than a drawable; onCreateView resolves it against the view's
        // theme.
        args.putInt("header_icon", 2130968701);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final void bindViews() {
        super.bindViews();

        try {
            // onCreateView uses this after bindViews, so the lookup must come first.
            titleView = rootView.findViewById(2131297178);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(2131492933, null);
        bindViews();

        try {
            if (getArguments() != null) {
                // The title is stored already resolved, so it stays in the language of the context
                // given to newInstance.
                titleView.setText(getArguments().getString("title"));

                int headerIcon = getArguments().getInt("header_icon", -1);
                // -1 is the default when no icon was stored, and the icon view is then left as
                // inflated.
                if (headerIcon != -1) {
                    ImageView imageView = rootView.findViewById(2131296662);
                    imageView.setImageDrawable(BitmapRecycler.getThemeDrawable(rootView.getContext().getTheme(), headerIcon));
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return rootView;
    }
}
