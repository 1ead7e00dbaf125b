/*
 * Shows one card per resource pack while the view mode is External; each card is a GroupView with
 * a title and a grid of that pack's cassettes. The fragment registers with ResourceLookup in
 * cancelTasks and unregisters in resetViews, and in between it rebuilds its cards whenever packs
 * change. A pack's title comes from a string resource found through two lookup maps kept in
 * FeatureFlag, which are built once from the default packs. When no resource matches, the pack's
 * app name is used instead. Selecting a cassette while in Standard mode switches the stored mode
 * to External.
 */
package app.catalog;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.adapters.MaterialAdapter;
import app.compat.FeatureFlag;
import app.data.CommonUtil;
import logging.ErrorLogger;
import cassettes.CassetteInfo;
import display.ScreenMetrics;
import packs.ListItem;
import packs.ResourceLookup;
import packs.ResourcePack;
import modes.CassetteImages;

public class AppGridFragment extends GridFragment implements ResourceLookup.OnCassetteSelectedListener, ResourceLookup.OnPacksChangedListener {

    /**
     * Cards currently in the container, in pack order; refreshGroups disposes of them all and
     * replaces them.
     */
    public final ArrayList<GroupView> views = new ArrayList<>();

    public static GroupView createGroupView(FragmentActivity fragmentManager, Context context, ResourcePack pack) {
        GroupView groupView = new GroupView(context);
        // An inflate failure is logged rather than thrown, and the method goes on with the same
        // GroupView.
        try {
            View.inflate(groupView.getContext(), R.layout.external_card, groupView);
            groupView.title = groupView.findViewById(R.id.external_title);
            groupView.grid = groupView.findViewById(R.id.card_grid);
            groupView.grid.setOnItemClickListener(groupView);
        } catch (Exception e) {
            try {
                ErrorLogger.log(e);
            } catch (Exception e1) {
                ErrorLogger.log(e1);
            }
        }
        String title = "";

        if (pack != null) {
            // Build the title resource lookups by key and by path once
            if (FeatureFlag.cache == null) {
                // Each default item maps its title resource by key in one map and by path in the
                // other. With duplicate keys or paths, the later item wins.
                HashMap keyMap = new HashMap<>();
                HashMap pathMap = new HashMap<>();
                for (ListItem item : (ArrayList<ListItem>) CommonUtil.defaultPacks()) {
                    String itemKey = item.key;
                    int titleRes = item.titleResId;
                    keyMap.put(itemKey, titleRes);
                    pathMap.put(item.path, titleRes);
                }
                // Only cache is tested for null, so both maps are assigned together here and then
                // reused by every later call.
                FeatureFlag.cache = keyMap;
                FeatureFlag.pending = pathMap;
            }
            String key = pack.authority;
            // The authority is tried against the key map first. When that finds nothing, the
            // package name is tried against the path map.
            Integer resId = ((key != null) ? (Integer) FeatureFlag.cache.get(key) : null);

            String altKey;
            if ((resId == null) && ((altKey = pack.packageName) != null)) {
                resId = (Integer) FeatureFlag.pending.get(altKey);
            }
            String str = null;
            if (resId != null) {
                // A resource that fails to resolve counts as no match, so the app name is used
                // instead.
                try {
                    String resString = context.getString(resId);
                    str = resString;
                } catch (Exception e) {
                    str = null;
                }
            }
            if (str == null) {
                str = pack.appName;
            }
            if (str != null) {
                // Each line break and the whitespace around it collapse to one space, then "- "
                // becomes "-" and the ends are trimmed. For example, "Tape\n  Pack - Two " becomes
                // "Tape Pack -Two".
                title = str.replaceAll("\\s*[\\r\\n]+\\s*", " ").replace("- ", "-").trim();
            }
        }

        groupView.setTitle(title);
        groupView.setNumColumns(ScreenMetrics.getColumnCount(fragmentManager));
        groupView.setAdapter(new MaterialAdapter(context, 0, pack.cassettes));
        return groupView;
    }

    @Override
    public final void onCassetteSelected(CassetteInfo cassette) {
        try {
            // Only a switch away from Standard happens here; in External mode a selection leaves
            // the mode as it is.
            if (CassetteImages.getMode() == ViewMode.Standard) {
                ViewMode externalMode = ViewMode.External;
                CassetteImages.setMode(externalMode);
                setMode(externalMode);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void cancelTasks() {
        super.cancelTasks();
        try {
            // In External mode the fragment also listens for external changes. It builds its cards
            // from a runnable posted 5 ms later to this thread's Handler, so the build runs after
            // the current callback.
            if (CassetteImages.getMode() == ViewMode.External) {
                ResourceLookup.externalListeners.add(this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        AppGridFragment.this.refreshGroups();
                    }
                }, 5L);
            }
            // The general listener is registered in every mode.
            ResourceLookup.listeners.add(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void resetViews() {
        try {
            // Unregistering mirrors cancelTasks and comes before the superclass releases its
            // views, so pack callbacks stop before the views go away.
            if (CassetteImages.getMode() == ViewMode.External) {
                ResourceLookup.externalListeners.remove(this);
            }
            ResourceLookup.listeners.remove(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.resetViews();
    }

    public final void refreshGroups() {
        try {
            FragmentActivity fragmentManager = getActivity();
            Context context = getContext();
            // Does nothing unless an activity and a context are present and the mode is External.
            // The activity is needed for the column count and the context for the title strings.
            if ((fragmentManager != null) && (context != null) && (CassetteImages.getMode() == ViewMode.External)) {
                LinearLayout container = inflatedView.findViewById(R.id.external_container);
                if (container != null) {
                    container.removeAllViews();
                    try {
                        Iterator it = views.iterator();
                        while (it.hasNext()) {
                            GroupView view = (GroupView) it.next();
                            // Old cards are disposed before new ones are made.
                            view.dispose();
                        }
                        views.clear();
                        // Makes one card per pack, in ResourceLookup.packs order. An error partway
                        // through is logged and leaves the cards made so far in place.
                        Iterator it2 = ResourceLookup.packs.iterator();
                        while (it2.hasNext()) {
                            ResourcePack pack = (ResourcePack) it2.next();
                            GroupView newView = createGroupView(fragmentManager, context, pack);
                            container.addView(newView);
                            views.add(newView);
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onPacksChanged() {
        try {
            // In External mode a pack change refreshes the default-pack grid first, then the
            // cards, then the notice visibility.
            if (CassetteImages.getMode() == ViewMode.External) {
                refreshGrid();
                refreshGroups();
                updateVisibility();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
