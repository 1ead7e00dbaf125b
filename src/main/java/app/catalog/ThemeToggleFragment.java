/*
 * Hosts two toggles, Standard and External, that choose how cassette packs are shown, and swaps a
 * content layout beneath them to match. A click stores the chosen mode in CassetteImages and calls
 * setMode. setMode syncs the toggles and label colors, calls resetViews, inflates the layout for
 * the stored mode, then calls cancelTasks and updateVisibility. Here resetViews does nothing and
 * cancelTasks cancels pending icon tasks; they serve as hooks around the swap. updateVisibility
 * shows a notice when the excluded default-pack list is non-empty and the settings allow it.
 */
package app.catalog;

import com.syterel.compactcassetteplayer.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Iterator;

import app.adapters.PendingTasks;
import ads.overlay.TapeCatalog;
import app.data.CommonUtil;
import app.library.ui2.CachedFragment;
import app.listener.ToggleListener;
import app.settings.SettingsPrefs;
import packs.ListItem;
import packs.ResourceLookup;
import logging.ErrorLogger;
import modes.CassetteImages;
import app.adapters.IconTask;
import app.adapters.AppVersion;

public class ThemeToggleFragment extends CachedFragment implements ToggleListener, View.OnClickListener {
    /**
     * Holds the mode layout; setMode empties and refills it.
     */
    public LinearLayout container;
    /**
     * The layout setMode last inflated into container.
     */
    public View inflatedView;
    public ToggleButton standardToggle;
    public TextView standardLabel;
    public ToggleButton externalToggle;
    public TextView externalLabel;
    public View rootView;
    /**
     * Starts as Unspecified, so the first setMode with Standard or External always rebuilds the
     * layout.
     */
    public ViewMode mode = ViewMode.Unspecified;

    /**
     * Left empty, so nothing beyond onCreateView runs once the view exists.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public final void bindViews() {
        try {
            ScrollView scrollView = rootView.findViewById(R.id.toggle_container);
            container = rootView.findViewById(R.id.social_content);
            standardLabel = rootView.findViewById(R.id.standard_label);
            externalLabel = rootView.findViewById(R.id.external_label);

            standardToggle = rootView.findViewById(R.id.standard_toggle);
            standardToggle.setOnClickListener(this);
            // Each label copies its toggle's current text color whenever the checked state
            // changes, so the label matches its toggle.
            standardToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if ((standardToggle != null) && (standardLabel != null)) {
                            int color = standardToggle.getCurrentTextColor();
                            standardLabel.setTextColor(color);
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });

            externalToggle = rootView.findViewById(R.id.external_toggle);
            externalToggle.setOnClickListener(this);
            externalToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if ((externalToggle != null) && (externalLabel != null)) {
                            int color = externalToggle.getCurrentTextColor();
                            externalLabel.setTextColor(color);
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the parent here; the framework adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.theme_fragment, container, false);
        try {
            // bindViews catches its own errors, so the root is returned even when a view is
            // missing.
            bindViews();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return rootView;

    }

    @Override
    public final void onToggled(boolean toggled) {
    }

    @Override
    public final void onDestroyView() {
        try {
            // resetViews runs before super.onDestroyView, so its work happens while the views
            // still exist.
            resetViews();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroyView();
    }

    public void resetViews() {
    }

    public void cancelTasks() {
        // Holding PendingTasks.lock keeps other users of the list out while each unfinished task
        // gets cancel(true) and the list is emptied. Null entries are skipped.
        synchronized (PendingTasks.lock) {
            Iterator it = PendingTasks.pendingTasks.iterator();
            while (it.hasNext()) {
                IconTask task = (IconTask) it.next();
                if ((task != null) && !task.isCancelled()) {
                    task.cancel(true);
                }
            }
            PendingTasks.pendingTasks.clear();
        }
    }

    public final void updateVisibility() {
        try {
            View notice = rootView.findViewById(R.id.external_notice_container);
            // Default packs that are not installed; the notice shows only when there is one.
            ArrayList items = new ArrayList<>();
            try {
                ArrayList defaultPacks = CommonUtil.defaultPacks();
                ArrayList excluded = TapeCatalog.excludeByName(defaultPacks, ResourceLookup.packs);
                if (excluded.size() > 0) {
                    Iterator it = excluded.iterator();
                    while (it.hasNext()) {
                        ListItem item = (ListItem) it.next();
                        items.add(item);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            int visible = View.GONE;
            // Both conditions are needed: at least one listed pack, and shouldShowNotice returning
            // true for this app's version code.
            if ((items.size() > 0) && SettingsPrefs.shouldShowNotice(AppVersion.getVersionCode(requireContext()))) {
                visible = View.VISIBLE;
            }
            notice.setVisibility(visible);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void setMode(ViewMode viewMode) {
        // Applying the same mode as last time does nothing, so repeat clicks don't rebuild the
        // layout.
        if (viewMode != mode) {
            standardToggle.setChecked(viewMode == ViewMode.Standard);
            externalToggle.setChecked(viewMode == ViewMode.External);

            try {
                // The colors are copied here too, because the listeners from bindViews fire only
                // when the checked state actually changes.
                if ((standardToggle != null) && (standardLabel != null)) {
                    int color = standardToggle.getCurrentTextColor();
                    standardLabel.setTextColor(color);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            try {
                if ((externalToggle != null) && (externalLabel != null)) {
                    int color = externalToggle.getCurrentTextColor();
                    externalLabel.setTextColor(color);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            // resetViews runs before the old layout is removed from container.
            resetViews();
            container.removeAllViews();
            // The layout follows the mode stored in CassetteImages, not the viewMode argument.
            // Standard gives standard_grid and any other mode gives standard_list.
            int layoutId = (CassetteImages.getMode() == ViewMode.Standard) ? R.layout.standard_grid : R.layout.standard_list;
            LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService("layout_inflater");
            inflatedView = inflater.inflate(layoutId, null);
            container.addView(inflatedView);
            // cancelTasks runs after the new layout is in place, and the notice is then updated
            // against that layout.
            cancelTasks();
            updateVisibility();
            // The mode is recorded last. If any step above throws, mode keeps its old value and
            // the next call retries the whole rebuild.
            mode = viewMode;
        }
    }

    @Override
    public final void onClick(View view) {
        try {
            int viewId = view.getId();
            if (viewId == R.id.external_toggle) {
                // The click has already flipped the toggle, so setting it back to checked keeps a
                // click on the active toggle from turning it off.
                externalToggle.setChecked(true);
                ViewMode externalMode = ViewMode.External;
                // The mode is stored first and setMode reads it back, so the toggles and the
                // layout choice agree.
                CassetteImages.setMode(externalMode);
                setMode(CassetteImages.getMode());
            } else if (viewId == R.id.standard_toggle) {
                standardToggle.setChecked(true);
                ViewMode standardMode = ViewMode.Standard;
                CassetteImages.setMode(standardMode);
                setMode(CassetteImages.getMode());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
