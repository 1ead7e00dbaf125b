/*
 * Dialog that pages through images of related apps, leaving out the app named by the "source"
 * argument. bindViews filters the three built-in entries, hands them to an ImagePagerAdapter with
 * a page listener that points back here, and links a dot indicator to the pager. getLayoutId and
 * onSkip are hooks that subclasses override; onCreateView inflates the layout getLayoutId returns.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syterel.views.Views.Containers.ManagedViewPager;
import com.syterel.views.Views.DotIndicator.DotIndicator;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import logging.ErrorLogger;
import items.ImageItem;
import ui.adapters.ImagePagerAdapter;

public class PresetPickerFragment extends ButtonDialog {
    public ManagedViewPager pager;

    /**
     * Each entry pairs a package name, matched against the "source" argument, with the image shown
     * for that app.
     */
    public final List<ImageItem> presets = Arrays.asList(
            new ImageItem("com.syterel.reelistic", 2131230849),
            new ImageItem("com.syterel.vinylage", 2131230850),
            new ImageItem("com.syterel.compactcassetteplayer", 2131230848)
    );

    /**
     * Subclasses return their own layout here; onCreateView inflates whatever it returns.
     */
    public int getLayoutId() {
        return 2131492947;
    }

    /**
     * Does nothing here; OtherAppsFragment overrides it.
     */
    public void onSkip() {
    }

    @Override
    public final void bindViews() {
        super.bindViews();

        try {
            String packageName = getArguments().getString("source", "");

            // Leaves out the app the dialog was opened from, so only the other apps are offered.
            List<ImageItem> items = presets.stream()
                    .filter(app -> !app.name.equals(packageName))
                    .collect(Collectors.toList());

            pager = rootView.findViewById(2131296935);
            Context context = requireContext();
            ImagePagerAdapter adapter = new ImagePagerAdapter();
            // Fields are set directly before setAdapter so the pager sees context and items from
            // its first bind.
            adapter.cachedView = null;
            try {
                adapter.context = context;
                adapter.items = items;
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            // Gives the adapter a way to reach this dialog for page clicks.
            adapter.listener = new PresetPageListener(this);

            pager.setAdapter(adapter);
            // Pages loaded ahead on each side of the current page.
            pager.setOffscreenPageLimit(2);
            pager.setCurrentItem(0);

            DotIndicator dots = rootView.findViewById(2131296682);
            // Bound after the pager has its adapter so the dots match the filtered page count.
            dots.setViewPager(pager);

            TextView footerNote = rootView.findViewById(2131297171);
            footerNote.setText(buildFooterText());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Joins two strings and ensures each ends with a full stop: "Try these" and "Free" give "Try
     * these. Free."; text already ending in "." is left as is.
     */
    public final String buildFooterText() {
        String offers = getResources().getString(2131886695);
        if (!offers.endsWith(".")) {
            offers += ".";
        }
        offers += " " + getResources().getString(2131886785);
        if (!offers.endsWith(".")) {
            offers += ".";
        }
        return offers;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), null);
        bindViews();

        return rootView;
    }
}
