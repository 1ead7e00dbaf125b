package app.language;

import ui.adapters.LanguageAdapter;

import app.dialogs.ButtonDialog;

import app.billing.DataHolder;

import app.logging.ErrorLogger;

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

/**
 * Language picker dialog; languages and listener must be set before the view is created for the
 * grid to be filled.
 */
public class LanguageDialog extends ButtonDialog
{
    public LanguageListener listener;
    public ArrayList<Selection> languages;

    public DataHolder binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_language, container, false);

        int id = R.id.wrappableGrid_languages;
        // Each required view is looked up in turn and a missing one throws with its resource name,
        // so a layout mismatch fails at creation instead of later.
        WrappableGrid wrappableGrid_languages = (WrappableGrid) F2.j_2.i(view, id);
        if (wrappableGrid_languages == null)
        {
            String name = view.getResources().getResourceName(id);

            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = R.id.imageView_icon;
        ImageView imageView_languagesIcon = (ImageView) F2.j_2.i(view, id);
        if (imageView_languagesIcon == null)
        {
            String name = view.getResources().getResourceName(id);

            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = R.id.button_languagesOK;
        Button button_languagesOK = (Button) F2.j_2.i(view, id);
        if (button_languagesOK == null)
        {
            String name = view.getResources().getResourceName(id);

            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = R.id.button_languageCancel;
        Button button_languageCancel = (Button) F2.j_2.i(view, id);
        if (button_languageCancel == null)
        {
            String name = view.getResources().getResourceName(id);

            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = R.id.scrollView_languages;
        ScrollView scrollView_languages = (ScrollView) F2.j_2.i(view, id);
        if (scrollView_languages == null)
        {
            String name = view.getResources().getResourceName(id);

            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = R.id.textView_languageHelp;
        TextView textView_languageHelp = (TextView) F2.j_2.i(view, id);
        if (textView_languageHelp == null)
        {
            String name = view.getResources().getResourceName(id);

            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        // The layout root must be a LinearLayout or this cast throws.
        LinearLayout layout = (LinearLayout) view;
        binding = new DataHolder(layout, wrappableGrid_languages);
        rootView = layout;

        // Runs after rootView and binding are set, so bound views can rely on them.
        bindViews();

        try
        {
            if (languages != null)
            {
                LanguageAdapter adapter = new LanguageAdapter(rootView.getContext(), 0, languages);

                ((WrappableGrid) binding.target).setAdapter(adapter);
                ((WrappableGrid) binding.target).setOnItemClickListener(new LanguageItemClickListener(this));
            }
            else
                ((WrappableGrid) binding.target).setAdapter(null);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        return rootView;
    }

    public interface LanguageListener
    {
        void onLanguageSelected(Selection selectedItem);
    }
}
