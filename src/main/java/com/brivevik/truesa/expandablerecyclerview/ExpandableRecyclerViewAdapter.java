/*
 * Adapts a list of collapsible sections to a RecyclerView, where each section shows a header row
 * and, only while its state is STATE_EXPANDED, its content rows. A subclass supplies the data,
 * view holders and binding through the abstract methods, and this class maps flat adapter
 * positions to a section and row. Per-section states are built lazily by states() and cached.
 * Content lists are fetched again through getContentForSection on every count, lookup and bind, so
 * those calls must stay cheap and return the same sizes between a count and the binds that follow
 * it.
 */
package com.brivevik.truesa.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of sections: each section is a header row followed, while the section is
 * expanded (state 1), by its content rows. A click on a header or row goes to
 * expandableRowOnClickListener with the section and the state or row index.
 */
public abstract class ExpandableRecyclerViewAdapter<H, C, HVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only a state equal to STATE_EXPANDED shows content rows; any other value is treated as
     * collapsed.
     */
    public static final int STATE_MINIMIZED = 0;
    public static final int STATE_EXPANDED = 1;
    /**
     * View types returned by getItemViewType; onCreateViewHolder picks the holder factory by them.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;

    protected ExpandableRowOnClickListener<H, C> expandableRowOnClickListener;
    private int[] states;
    private RecyclerView recyclerView;

    public ExpandableRecyclerViewAdapter(Class<HVH> headerClass, Class<CVH> contentClass) {
    }

    public abstract H getHeaderForSection(int section);

    public abstract List<C> getContentForSection(int section, ViewGroup parent);

    public abstract int getNumberOfSections();

    public abstract int getDefaultExpansionStateForSection(int section);

    /**
     * Receives the section's default state and returns the state to start with, which may be a
     * saved one.
     */
    public abstract int getSavedStateForSection(int section, int defaultState);

    public abstract HVH createSectionHeaderViewHolder(ViewGroup parent);

    public abstract CVH createSectionContentViewHolder(ViewGroup parent);

    public abstract void bindSectionHeaderViewHolder(HVH holder, H header, int section, int state);

    public abstract void bindSectionContentViewHolder(CVH holder, C content, int section, int state, int position);

    private int[] states() {
        // The cache is rebuilt whenever the section count changes, and the rebuild replaces any
        // states set through setExpansionState* with saved or default ones.
        if (states == null || states.length != getNumberOfSections()) {
            states = new int[getNumberOfSections()];
            for (int i = 0; i < states.length; i++) {
                states[i] = getSavedStateForSection(i, getDefaultExpansionStateForSection(i));
            }
        }
        return states;
    }

    private List<C> content(int section) {
        // recyclerView stays null until onAttachedToRecyclerView, so an earlier call passes a null
        // parent.
        List<C> list = getContentForSection(section, recyclerView);
        // A null list counts as an empty section, so it adds no rows.
        return list == null ? new ArrayList<>() : list;
    }

    /** Section and row (-1 for the header) of an adapter position. */
    private int[] locate(int position) {
        int[] s = states();
        int index = 0;
        for (int section = 0; section < s.length; section++) {
            if (index == position) {
                return new int[]{section, -1};
            }
            index++;
            if (s[section] == STATE_EXPANDED) {
                int size = content(section).size();
                if (position < index + size) {
                    return new int[]{section, position - index};
                }
                index += size;
            }
        }
        // Reached when position is at or past getItemCount().
        throw new IndexOutOfBoundsException("No item at " + position);
    }

    public void setExpansionStateExpanded(int section) {
        // A section outside 0..count-1 throws ArrayIndexOutOfBoundsException; the full refresh is
        // needed because the item count changes.
        states()[section] = STATE_EXPANDED;
        notifyDataSetChanged();
    }

    public void setExpansionStateMinimized(int section) {
        states()[section] = STATE_MINIMIZED;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        int[] s = states();
        // Starts with one header per section; for the example in locate the count is 2 + 2 = 4.
        int count = s.length;
        for (int section = 0; section < s.length; section++) {
            if (s[section] == STATE_EXPANDED) {
                count += content(section).size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? createSectionHeaderViewHolder(parent) : createSectionContentViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        int section = at[0];
        // The bound state is the one at bind time, while the header listener reads states() again
        // when the click happens.
        int state = states()[section];
        if (at[1] < 0) {
            H header = getHeaderForSection(section);
            // The unchecked cast holds because onCreateViewHolder built this holder for the header
            // type.
            bindSectionHeaderViewHolder((HVH) holder, header, section, state);
            holder.itemView.setOnClickListener(v -> {
                if (expandableRowOnClickListener != null) {
                    expandableRowOnClickListener.sectionHeaderClicked(header, section, states()[section]);
                }
            });
        } else {
            C item = content(section).get(at[1]);
            bindSectionContentViewHolder((CVH) holder, item, section, state, at[1]);
            int row = at[1];
            // If the subclass's bind or an earlier bind already gave the item view a click
            // listener, the adapter adds none.
            if (holder.itemView.hasOnClickListeners()) {
                return;
            }
            holder.itemView.setOnClickListener(v -> {
                if (expandableRowOnClickListener != null) {
                    expandableRowOnClickListener.sectionContentClicked(item, section, row);
                }
            });
        }
    }
}
