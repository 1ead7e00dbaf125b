/*
 * Binds and fills a grid, shown only in External mode, of the default packs from CommonUtil that
 * TapeCatalog.excludeByName returns when checked against the installed packs. cancelTasks finds
 * the grid views in the inflated layout, wires item clicks to a permission check through
 * ExternalSettings, and posts the first fill. resetViews releases the grid's resources before the
 * superclass runs. refreshGrid replaces the adapter, limits the column count, and hides the
 * section when nothing is listed.
 */
package app.catalog;

import com.syterel.compactcassetteplayer.R;

import app.cassette.seek.ServiceLocator;
import app.media3.DurationFormatter;
import app.graphics.BitmapRecycler;
import ads.overlay.TapeCatalog;
import app.adapters.ImageTextAdapter;
import app.data.CommonUtil;
import app.services.ExternalSettings;
import modes.CassetteImages;
import logging.ErrorLogger;
import packs.ListItem;
import packs.ResourceLookup;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class GridFragment extends CollectionFragment {
    /**
     * Set only when cancelTasks runs in External mode.
     */
    public GridView gridView;
    public ViewGroup gridContainer;

    @Override
    public void cancelTasks() {
        super.cancelTasks();
        try {
            if (CassetteImages.getMode() == ViewMode.External) {
                gridContainer = inflatedView.findViewById(R.id.external_group_container);
                gridView = inflatedView.findViewById(R.id.external_grid);
                // A click passes the item's path to ExternalSettings when that service is
                // registered; a null item or a missing service does nothing.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            ListItem item = (ListItem) parent.getItemAtPosition(position);
                            if (item != null) {
                                ExternalSettings settings = ServiceLocator.get(ExternalSettings.class);
                                if (settings != null) {
                                    settings.checkPermission(GridFragment.this.requireContext(), item.path);
                                }
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                });
                // The fill waits 5 ms on this thread's Handler, so it runs after the current
                // callback returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        GridFragment.this.refreshGrid();
                    }
                }, 5L);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void resetViews() {
        try {
            // Both releases run before super.resetViews, while gridView still refers to the
            // current views.
            DurationFormatter.release(gridView);
            BitmapRecycler.releaseViewTree(gridView);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.resetViews();
    }

    public final void refreshGrid() {
        try {
            ImageTextAdapter adapter = (ImageTextAdapter) gridView.getAdapter();
            ArrayList defaultPacks = CommonUtil.defaultPacks();
            ArrayList excludeList = ResourceLookup.packs;
            ArrayList excluded = TapeCatalog.excludeByName(defaultPacks, excludeList);
            if (excluded.size() > 0) {
                gridView.setAdapter(new ImageTextAdapter(requireContext(), 0, excluded));
                int size = excluded.size();
                // Limits the columns to between 1 and 3: 1 item gives 1 column, 2 items give 2,
                // and 5 items give 3.
                int columns = Math.max(1, Math.min(3, size));
                gridView.setNumColumns(columns);
                gridContainer.setVisibility(View.VISIBLE);
            } else {
                // With no items the adapter is cleared and the whole section is removed from the
                // layout.
                gridView.setAdapter(null);
                gridContainer.setVisibility(View.GONE);
            }
            // The notice visibility is updated in both branches.
            updateVisibility();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
