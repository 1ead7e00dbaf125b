/*
 * Builds a dialog whose grid lists language choices and reports the tapped one to a listener. The
 * caller sets languages and listener on the public fields before the view is created; onCreateView
 * inflates the layout, checks that every required child view exists, stores the root and grid,
 * calls bindViews, then attaches a LanguageAdapter and a LanguageItemClickListener bound to this
 * dialog.
 */
package app.language;

import com.syterel.compactcassetteplayer.R;

import ui.adapters.LanguageAdapter;

import app.dialogs.ButtonDialog;

import logging.ErrorLogger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syterel.views.Views.Containers.WrappableGrid;

import java.util.ArrayList;

public class LanguageDialog extends ButtonDialog
{
    public LanguageListener listener;
    public ArrayList<Selection> languages;

    public WrappableGrid languageGrid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_language, container, false);

        // Each required view is checked in turn; a missing one throws a NullPointerException
        // naming its resource entry, so a layout edit that drops an id fails as soon as the dialog
        // is created. Only the grid is kept, and the other lookups serve as presence checks.
        int id = R.id.wrappableGrid_languages;
        WrappableGrid wrappableGrid_languages = (WrappableGrid) view.findViewById(id);
        if (wrappableGrid_languages == null)
        {
            String name = view.getResources().getResourceName(id);

            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = R.id.imageView_icon;
        ImageView imageView_languagesIcon = (ImageView) view.findViewById(id);
        if (imageView_languagesIcon == null)
        {
            String name = view.getResources().getResourceName(id);

            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = R.id.positive_button;
        Button button_languagesOK = (Button) view.findViewById(id);
        if (button_languagesOK == null)
        {
            String name = view.getResources().getResourceName(id);

            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = R.id.negative_button;
        Button button_languageCancel = (Button) view.findViewById(id);
        if (button_languageCancel == null)
        {
            String name = view.getResources().getResourceName(id);

            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = R.id.scrollView_languages;
        ScrollView scrollView_languages = (ScrollView) view.findViewById(id);
        if (scrollView_languages == null)
        {
            String name = view.getResources().getResourceName(id);

            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = R.id.textView_languageHelp;
        TextView textView_languageHelp = (TextView) view.findViewById(id);
        if (textView_languageHelp == null)
        {
            String name = view.getResources().getResourceName(id);

            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        // The layout's root view must be a LinearLayout, or this cast throws ClassCastException.
        LinearLayout layout = (LinearLayout) view;
        languageGrid = wrappableGrid_languages;
        rootView = layout;

        // Runs after rootView and languageGrid are set, so bound views can rely on them.
        bindViews();

        try
        {
            // Without a languages list the grid gets no adapter and no click listener, so nothing
            // can be selected.
            if (languages != null)
            {
                LanguageAdapter adapter = new LanguageAdapter(rootView.getContext(), 0, languages);

                languageGrid.setAdapter(adapter);
                languageGrid.setOnItemClickListener(new LanguageItemClickListener(this));
            }
            else
                languageGrid.setAdapter(null);
        }
        catch (Exception e)
        {
            // Adapter setup failures are logged and the view is still returned.
            ErrorLogger.log(e);
        }

        return rootView;
    }

    /**
     * Receives the chosen Selection; LanguageItemClickListener calls it just before dismissing the
     * dialog.
     */
    public interface LanguageListener
    {
        void onLanguageSelected(Selection selectedItem);
    }
}
