/*
 * Shows the cassette catalog split by era across six grids and lets the user pick a tape.
 * cancelTasks runs only in Standard view mode: it finds the grids in inflatedView, sets their
 * columns and click listener, then fills them with MaterialAdapters built from
 * TapeCatalog.tapes.filterBy in staggered Handler posts. A tap highlights the cell, passes a clone
 * of its CassetteInfo to the PlayerEventListener found by AppHelper, marks it selected in
 * TapeCatalog.catalog and switches the current activity to page 1. resetViews releases the grids'
 * resources through DurationFormatter and BitmapRecycler.
 */
package app.catalog;

import com.syterel.compactcassetteplayer.R;

import app.media3.DurationFormatter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.adapters.MaterialAdapter;
import app.core.AppHelper;
import app.player2.PlayerEventListener;
import app.theme.resources.ThemeColors;
import ads.overlay.TapeCatalog;
import playback.CassetteList;
import cassettes.CassetteInfo;
import attributes.TapeEra;
import modes.CassetteImages;
import logging.ErrorLogger;
import app.graphics.BitmapRecycler;
import app.tracking.ActivityTracker;
import display.ScreenMetrics;

import java.util.Calendar;

public class CollectionFragment extends ThemeToggleFragment implements AdapterView.OnItemClickListener {

    /**
     * Null until cancelTasks runs in Standard mode; the delayed posts and resetViews read these
     * fields.
     */
    public GridView gridReel, gridDeluxe, gridClassic90, gridClassic80, gridVintage, gridAntiques;
    /**
     * The cell drawn as selected; highlightView restores its colors when another cell is picked,
     * and resetViews leaves it set.
     */
    public View selectedView;

    @Override
    public void cancelTasks() {
        try {
            super.cancelTasks();
            // In any other view mode the grids are neither found nor filled, so the fields keep
            // their earlier values.
            if (CassetteImages.getMode() != ViewMode.Standard) {
                return;
            }

            Context host = requireActivity();
            // One ScreenMetrics column count is shared by five grids; the antiques grid is fixed
            // at one column.
            int width = ScreenMetrics.getColumnCount(host);

            gridAntiques = inflatedView.findViewById(R.id.gridViewAllClassic);
            gridAntiques.setOnItemClickListener(this);
            gridAntiques.setNumColumns(1);

            // The new-year images are only shown during 2023
            boolean isNewYear = Calendar.getInstance().get(Calendar.YEAR) == 2023;

            // imageViewNewYear copies this view's visibility, so the two images always show or
            // hide together.
            View user = inflatedView.findViewById(R.id.imageViewUser);
            user.setVisibility(isNewYear ? View.VISIBLE : View.GONE);
            inflatedView.findViewById(R.id.imageViewNewYear)
                    .setVisibility(user.getVisibility());

            gridVintage = inflatedView.findViewById(R.id.gridViewAllVintage);
            gridVintage.setOnItemClickListener(this);
            gridVintage.setNumColumns(width);

            gridClassic80 = inflatedView.findViewById(R.id.gridViewAllClassic80);
            gridClassic80.setOnItemClickListener(this);
            gridClassic80.setNumColumns(width);

            gridClassic90 = inflatedView.findViewById(R.id.gridViewAllClassic90);
            gridClassic90.setOnItemClickListener(this);
            gridClassic90.setNumColumns(width);

            gridDeluxe = inflatedView.findViewById(R.id.gridViewAllDeluxe);
            gridDeluxe.setOnItemClickListener(this);
            gridDeluxe.setNumColumns(width);

            gridReel = inflatedView.findViewById(R.id.gridViewAllModern);
            gridReel.setOnItemClickListener(this);
            gridReel.setNumColumns(width);

            // Adapters are attached in four posts on a Handler bound to the calling thread's
            // looper, at 5, 15, 50 and 150 ms, so the grids fill one after another rather than in
            // a single pass.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ListAdapter adapter = gridAntiques.getAdapter();
                        MaterialAdapter currentAdapter = (MaterialAdapter) adapter;
                        CassetteList list = TapeCatalog.tapes.filterBy(TapeEra.Antiques60);
                        // requireContext throws if the fragment is detached by the time the post
                        // runs; the catch logs it and that grid stays unfilled.
                        adapter = new MaterialAdapter(requireContext(), 0, list);
                        gridAntiques.setAdapter(adapter);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            }, 5);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ListAdapter adapter = gridVintage.getAdapter();
                        MaterialAdapter currentAdapter = (MaterialAdapter) adapter;
                        CassetteList list = TapeCatalog.tapes.filterBy(TapeEra.Vintage70);
                        adapter = new MaterialAdapter(requireContext(), 0, list);
                        gridVintage.setAdapter(adapter);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            }, 15);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ListAdapter adapter = gridClassic80.getAdapter();
                        MaterialAdapter currentAdapter = (MaterialAdapter) adapter;
                        CassetteList list = TapeCatalog.tapes.filterBy(TapeEra.Classic80);
                        adapter = new MaterialAdapter(requireContext(), 0, list);
                        gridClassic80.setAdapter(adapter);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            }, 50);

            // This last post fills three grids in turn, each inside its own try, so a failure in
            // one era does not stop the others.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ListAdapter adapter = gridClassic90.getAdapter();
                        MaterialAdapter currentAdapter = (MaterialAdapter) adapter;
                        CassetteList list = TapeCatalog.tapes.filterBy(TapeEra.Classic90);
                        adapter = new MaterialAdapter(requireContext(), 0, list);
                        gridClassic90.setAdapter(adapter);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                    try {
                        ListAdapter adapter = gridDeluxe.getAdapter();
                        MaterialAdapter currentAdapter = (MaterialAdapter) adapter;
                        CassetteList list = TapeCatalog.tapes.filterBy(TapeEra.Deluxe);
                        adapter = new MaterialAdapter(requireContext(), 0, list);
                        gridDeluxe.setAdapter(adapter);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                    try {
                        ListAdapter adapter = gridReel.getAdapter();
                        MaterialAdapter currentAdapter = (MaterialAdapter) adapter;
                        CassetteList list = TapeCatalog.tapes.filterBy(TapeEra.Reel);
                        adapter = new MaterialAdapter(requireContext(), 0, list);
                        gridReel.setAdapter(adapter);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            }, 150);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The fields keep their references after release; a later cancelTasks finds the views again
     * and sets new adapters.
     */
    @Override
    public void resetViews() {
        try {
            DurationFormatter.release(gridAntiques);
            DurationFormatter.release(gridVintage);
            DurationFormatter.release(gridClassic80);
            DurationFormatter.release(gridClassic90);
            DurationFormatter.release(gridDeluxe);
            DurationFormatter.release(gridReel);
            BitmapRecycler.releaseViewTree(gridVintage);
            BitmapRecycler.releaseViewTree(gridClassic80);
            BitmapRecycler.releaseViewTree(gridClassic90);
            BitmapRecycler.releaseViewTree(gridDeluxe);
            BitmapRecycler.releaseViewTree(gridReel);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void highlightView(View view) {
        try {
            // The previous cell goes back to a transparent background and theme text colors only
            // when a different view is picked; tapping the same cell again just re-applies the
            // highlight.
            if (selectedView != null && selectedView != view) {
                selectedView.setBackgroundColor(0);
                TextView tLabel = selectedView.findViewById(R.id.textView_title);
                tLabel.setTextColor(ThemeColors.colorPrimary);
                tLabel = selectedView.findViewById(R.id.textView_grade);
                tLabel.setTextColor(ThemeColors.colorPrimary);
                tLabel = selectedView.findViewById(R.id.textView_subtitle);
                tLabel.setTextColor(ThemeColors.colorSecondary);
            }
            selectedView = view;
            // The highlight background is a drawable that BitmapRecycler resolves from the
            // context's theme, and all three labels turn white on it.
            selectedView.setBackground(BitmapRecycler
                    .getThemeDrawable(requireContext().getTheme(), 2130968786));
            TextView tLabel = selectedView.findViewById(R.id.textView_title);
            tLabel.setTextColor(Color.WHITE);
            tLabel = selectedView.findViewById(R.id.textView_grade);
            tLabel.setTextColor(Color.WHITE);
            tLabel = selectedView.findViewById(R.id.textView_subtitle);
            tLabel.setTextColor(Color.WHITE);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        try {
            // A null item returns before any highlight; an item of another type throws
            // ClassCastException, which the catch logs.
            Object object = adapterView.getItemAtPosition(index);
            CassetteInfo cassette = (CassetteInfo) object;
            if (cassette == null) {
                return;
            }

            highlightView(view);

            // Selection is forwarded only when a PlayerEventListener is found, and the listener
            // gets a clone rather than the catalog's own object.
            PlayerEventListener listener = AppHelper.findInstance(PlayerEventListener.class);
            if (listener != null) {
                listener.onTrackSelected(cassette.clone());
                TapeCatalog.catalog.select(cassette.id);
            }

            // The switch to page 1 runs whether or not a listener was found.
            if (ActivityTracker.current() != null) {
                ActivityTracker.current().pageHelper.selectPage(1);
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

}
