/*
 * Suggestions are read from the adapter's own list, not from ArrayAdapter's storage, because
 * getCount and getItem are overridden. setData replaces that list without notifying. The drop-down
 * refreshes when the view runs the filter from getFilter: performFiltering hands back the whole
 * list unchanged. publishResults then calls notifyDataSetChanged, or notifyDataSetInvalidated when
 * the list is empty.
 */
package com.brivevik.truesa.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down adapter for an AutoCompleteTextView whose suggestions come from the server: the list
 * set by setData is shown as it is, without filtering it again on the typed text.
 */
public class AutoSuggestAdapter extends ArrayAdapter<String> {

    private final List<String> items = new ArrayList<>();

    public AutoSuggestAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    public void setData(List<String> list) {
        // Clear then addAll replaces the contents in place; no change is announced here, so rows
        // update on the next filter pass or notify call.
        items.clear();
        items.addAll(list);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    public String getObject(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty or missing result is reported as invalidated rather than changed.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
