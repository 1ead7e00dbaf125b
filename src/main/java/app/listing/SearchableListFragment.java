package app.listing;

import com.syterel.compactcassetteplayer.R;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.fragment.app.Fragment;

import com.syterel.views.Views.SearchView.SearchView;

import logging.ErrorLogger;

/**
 * Allows searching in fragment with list
 *
 */
public abstract class SearchableListFragment extends Fragment implements
        SearchView.SubmitListener, SearchView.ClearListener, Filter.FilterListener {

    /**
     * This is set by bindViews; applyFilter looks views up from it.
     */
    public View rootView;

    public SearchView searchView;

    // search GridView or ListView
    @Override
    public final void onQuerySubmitted(String value) {
        try {
            // Exceptions are logged so that a failed filter does not reach the search view's
            // caller.
            applyFilter(value);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Filters the grid's adapter by the given term
     * 
     * @param value
     *            filter term
     */
    public final void applyFilter(String value) {
        // The view is looked up by R.id.grid and cast to AbsListView, so both grid and list
        // layouts are accepted.
        AbsListView listView = (AbsListView) this.rootView
                .findViewById(R.id.grid);
        // List-Adapter
        if (listView != null) {
            // The adapter must implement Filterable or this cast throws. With no adapter yet, the
            // term is ignored.
            Filterable adapter = (Filterable) listView.getAdapter();
            if (adapter != null)
                adapter.getFilter().filter(value, this);
        }
    }

    /**
     * Notifies when the filter has been completed
     * 
     * @param count
     *            number of values found
     */
    @Override
    public final void onFilterComplete(int count) {
        try {
            // The search view's progress is hidden once filtering ends, whatever the count.
            if (this.searchView != null)
                this.searchView.setProgressVisible(false);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onClear() {
        try {
            // An empty term is used to reset the filter after the search text is cleared.
            applyFilter("");
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // The filter is reset and the listeners are detached before super.onDestroyView, so a later
            // submit cannot reach this fragment.
            applyFilter("");
            if (this.searchView != null) {
                this.searchView.submitListeners.remove(this);
                this.searchView.clearListeners.remove(this);
                this.searchView.clearText();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        super.onDestroyView();
    }

}
