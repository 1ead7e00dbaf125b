package ui.list;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Array adapter whose rows are read from items. The search filter keeps the rows whose text
 * contains the search term, ignoring case; an empty term shows the whole model again.
 */
public class BaseListAdapter<T> extends ArrayAdapter<T> {

    /** rows shown, the model narrowed by the last search term */
    public ArrayList items;
    /** the full list the adapter was made with */
    public final ArrayList model;
    public Filter filter;

    public BaseListAdapter(Context context, int resource, ArrayList model) {
        // A null model gives the superclass an empty list, while items and model stay null;
        // getCount then returns 0.
        super(context, resource, model != null ? model : new ArrayList<T>());
        this.model = model;
        this.items = model;
    }

    @Override
    public int getCount() {
        // This counts items, not the superclass's list, so the list view sees only the filtered
        // rows.
        return items != null ? items.size() : 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        return (T) items.get(position);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // The empty-term result is also a copy. After any filtering items is no longer
                    // the model, so later changes to the model show only after the next filter.
                    ArrayList source = model != null ? new ArrayList(model) : new ArrayList();
                    if (constraint == null || constraint.length() == 0) {
                        results.values = source;
                        results.count = source.size();
                        return results;
                    }
                    // The term and row text are both lower-cased with the default locale.
                    String term = constraint.toString().toLowerCase(Locale.getDefault());
                    ArrayList matches = new ArrayList();
                    for (Object item : source) {
                        // Null rows never match. Other rows match on their toString text.
                        if (item != null && String.valueOf(item).toLowerCase(Locale.getDefault()).contains(term)) {
                            matches.add(item);
                        }
                    }
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The filtered rows replace items; getCount and getItem read them from here
                    // on.
                    items = (ArrayList) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
