/*
 * Keeps a public reference to the list given to the constructor and hands out one shared
 * ItemFilter instance.
 */
package pk.meltatec.employer.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

// array adapter whose filter always returns the full list
public class FilteredArrayAdapter<T> extends ArrayAdapter<T> {
  private Filter filter = new ItemFilter();
  public ArrayList<T> items;

  public FilteredArrayAdapter(Context context, int resource, ArrayList<T> items) {
    super(context, resource, items);
    this.items = items;
  }

  public Filter getFilter() {
    return filter;
  }

  private class ItemFilter extends Filter {
    protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults results = new FilterResults();
      // The constraint is ignored, and publishResults never reads these results; it only refreshes
      // the views, so a filtering view such as AutoCompleteTextView keeps every entry.
      results.values = items;
      results.count = items.size(); 
      return results;
    }

    protected void publishResults(CharSequence constraint, FilterResults results) {
      notifyDataSetChanged();
    }
  }
}
