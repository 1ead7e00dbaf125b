package app.listing;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syterel.views.Views.SearchView.SearchView;

import java.util.ArrayList;

import ui.list.SectionLabelAdapter;
import app.listener.ToggleListener;
import logging.ErrorLogger;
import app.media.api.Named;
import app.result.Result;
import app.media3.DurationFormatter;

/**
 * Fragment with a searchable list whose adapter is loaded asynchronously
 *
 */
public abstract class BaseListFragment extends SearchableListFragment implements
        ToggleListener, AdapterView.OnItemClickListener {
    /**
     * Each of these views may be missing from a layout, so every use checks for null first.
     */
    public ListView listView;
    public View progressView;
    public View emptyView;
    /**
     * When false, loadAdapter does nothing and bindViews hides the list, progress and empty views.
     */
    public boolean showResults = true;

    /**
     * Binds the search view, the list and their listeners
     * 
     * @param rootView
     *            view holding the controls
     */
    public void bindViews(View rootView) {
        // The search view and the list are bound in separate try blocks, so a failure in the first
        // still lets the list get bound.
        try {
            this.rootView = rootView;
            this.searchView = (SearchView) rootView
                    .findViewById(R.id.list_search);
            if (this.searchView != null) {
                // This fragment is added as both submit and clear listener; onDestroyView in
                // SearchableListFragment removes both again.
                this.searchView.submitListeners.add(this);
                this.searchView.clearListeners.add(this);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        try {
            this.listView = (ListView) rootView.findViewById(R.id.list);
            if (this.listView != null)
                this.listView.setOnItemClickListener(this);
            this.progressView = rootView.findViewById(R.id.list_progress);
            this.emptyView = rootView.findViewById(R.id.list_empty_view);

            // This applies showResults to views found in this layout. Views that are absent stay
            // null and are skipped.
            setViewsVisible(this.showResults);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Fills the adapter async
     * 
     * @param items
     *            items to fill to the list view
     */
    public final void loadAdapter(Context context,
                                  ArrayList<? extends Named> items) {
        // The adapter is built in the background. When showResults is false, the list is never
        // filled.
        if (this.showResults)
            new AdapterLoadTask(context).execute(items);
    }

    /**
     * Shows/Hides all necessary views
     * 
     * @param visible
     *            set visibility
     */
    public final void setViewsVisible(boolean visible) {
        // The list, progress and empty views are all shown or hidden together. GONE also frees
        // their layout space.
        if (this.listView != null)
            this.listView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (this.progressView != null)
            this.progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (this.emptyView != null)
            this.emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the position click
     * 
     * @param position
     *            selected item
     */
    public abstract void onPositionClicked(int position);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // A click is handled only for a SectionLabelAdapter. The raw row position is turned
            // into a section position before onPositionClicked gets it.
            if (parent != null
                    && parent.getAdapter() instanceof SectionLabelAdapter)
                onPositionClicked(((SectionLabelAdapter) parent.getAdapter())
                        .getPositionForSection(position));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onDestroyView() {
        // The list is released before super.onDestroyView runs the search and listener cleanup in the base
        // classes.
        try {
            DurationFormatter.release(this.listView);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        super.onDestroyView();
    }

    /**
     * An async task to load the adapter async
     * 
     */
    public final class AdapterLoadTask extends AsyncTask<ArrayList<?>, Object, Result<SectionLabelAdapter>> {
        /**
         * The context is held for the task's life and is used to build the adapter off the main
         * thread.
         */
        public final Context context;

        public AdapterLoadTask(Context context) {
            this.context = context;
        }

        @Override
        public final void onPreExecute() {
        }

        @Override
        public final Result<SectionLabelAdapter> doInBackground(ArrayList<?>... items) {
            try {
                // Any exception is caught and wrapped, so onPostExecute gets a Result in every
                // case.
                return new Result<>(new SectionLabelAdapter(this.context, (ArrayList<? extends Named>) items[0]));
            } catch (Exception ex) {
                return new Result<>(ex);
            }
        }

        @Override
        public final void onPostExecute(Result<SectionLabelAdapter> result) {
            try {
                // onPostExecute runs on the UI thread. The adapter is set only if the list is
                // still bound; errors are only logged.
                if (result.error != null)
                    ErrorLogger.log(result.error);
                else
                    if (BaseListFragment.this.listView != null)
                        BaseListFragment.this.listView.setAdapter(result
                                .value);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

}
