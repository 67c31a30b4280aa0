/*
 * Shows work orders in three expandable sections (assigned, accepted and history), each with a
 * colored header carrying a count and pagination controls. Section rows come from LocalDb, are
 * copied and sorted by start date-time on first request, and stay cached until clearCache() or
 * updateData() drops them. Header data is read fresh from LocalDb on every call instead of from
 * the cache. The adapter registers itself as its own row click listener, so header taps come back
 * to sectionHeaderClicked, which flips the section state and records it on the header for the
 * arrow icon.
 */
package com.brivevik.truesa.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivevik.truesa.R;
import com.brivevik.truesa.adapter.holder.HeaderViewHolder;
import com.brivevik.truesa.adapter.holder.WorkOrderViewHolder;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.brivevik.truesa.expandablerecyclerview.ExpandableRowOnClickListener;
import com.brivevik.truesa.model.DetailedFields;
import com.brivevik.truesa.model.SectionHeader;
import com.brivevik.truesa.model.SynopsisFields;
import com.brivevik.truesa.model.WorkOrder;
import com.brivevik.truesa.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkOrderRecyclerViewAdapter extends
        ExpandableRecyclerViewAdapter<SectionHeader, WorkOrder, HeaderViewHolder,
                WorkOrderViewHolder> implements ExpandableRowOnClickListener<SectionHeader, WorkOrder> {


    public static final String TAG = "WorkOrderRecyclerViewAdapter";
    private final Activity activity;
    private final ExecutorService backgroundExecutor;
    private WorkOrderViewHolder holder;

    // Sorted copies of each section's work orders, rebuilt after clearCache()
    private List<WorkOrder> cachedAssignedWorkOrders;
    private List<WorkOrder> cachedAcceptedWorkOrders;
    private List<WorkOrder> cachedHistoryWorkOrders;

    /**
     * Orders work orders by the start date-time string in their detailed fields. At each level
     * (order, data, detailed fields, date) a null sorts before a non-null, and two nulls compare
     * equal. Non-null dates are compared with String.compareTo, so the order is lexicographic on
     * the raw text, not on parsed dates.
     */
    private final Comparator<WorkOrder> comparator = new Comparator<WorkOrder>() {
        @Override
        public int compare(WorkOrder o1, WorkOrder o2) {
            // Handle null cases
            if (o1 == null && o2 == null) return 0;
            if (o1 == null) return -1;
            if (o2 == null) return 1;

            // Check null for each nested object
            if (o1.getWorkOrderData() == null && o2.getWorkOrderData() == null) return 0;
            if (o1.getWorkOrderData() == null) return -1;
            if (o2.getWorkOrderData() == null) return 1;

            if (o1.getWorkOrderData().getDetailedFieldsObject() == null &&
                    o2.getWorkOrderData().getDetailedFieldsObject() == null) return 0;
            if (o1.getWorkOrderData().getDetailedFieldsObject() == null) return -1;
            if (o2.getWorkOrderData().getDetailedFieldsObject() == null) return 1;

            String date1 = o1.getWorkOrderData().getDetailedFieldsObject().getTruesaStartDateTime();
            String date2 = o2.getWorkOrderData().getDetailedFieldsObject().getTruesaStartDateTime();

            if (date1 == null && date2 == null) return 0;
            if (date1 == null) return -1;
            if (date2 == null) return 1;

            return date1.compareTo(date2);
        }
    };

    /**
     * Setting expandableRowOnClickListener to this adapter routes header and content clicks from
     * the base class to the methods below. The single-thread executor is shut down in onDestroy().
     */
    public WorkOrderRecyclerViewAdapter(Activity activity) {
        super(HeaderViewHolder.class, WorkOrderViewHolder.class);
        this.activity = activity;
        this.expandableRowOnClickListener = this;
        this.backgroundExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public SectionHeader getHeaderForSection(int section) {
        switch (section) {
            case 0:
                SectionHeader header1 = new SectionHeader(activity.getResources()
                        .getString(R.string.wo_listing_header1));
                header1.setBgcolor("#729EB3");
                List<WorkOrder> assignedList = LocalDb.getAssignedWoFromLocalDb();
                header1.setSize(assignedList != null ? assignedList.size() : 0);
                header1.setCurrentPage(LocalDb.getSharedCurrentAssignedPage());
                header1.setTotalPages(LocalDb.getSharedTotalAssignedPages());
                return header1;

            case 1:
                SectionHeader header2 = new SectionHeader(activity.getResources()
                        .getString(R.string.wo_listing_header2));
                header2.setBgcolor("#8f92dC");
                List<WorkOrder> acceptedList = LocalDb.getAcceptedWoFromLocalDb();
                header2.setSize(acceptedList != null ? acceptedList.size() : 0);
                header2.setCurrentPage(LocalDb.getSharedCurrentApprovedPage());
                header2.setTotalPages(LocalDb.getSharedTotalApprovedPages());
                return header2;

            default:
                SectionHeader header3 = new SectionHeader(activity.getResources()
                        .getString(R.string.wo_listing_header3));
                header3.setBgcolor("#ABABAB");
                List<WorkOrder> historyList = LocalDb.getHistoryWoFromLocalDb();
                header3.setSize(historyList != null ? historyList.size() : 0);
                header3.setCurrentPage(LocalDb.getSharedCurrentHistoricalPage());
                header3.setTotalPages(LocalDb.getSharedTotalHistoricalPages());
                return header3;
        }
    }

    /**
     * Expands every section 500 ms later on the main thread, so it can be called from any thread.
     * The loop bound comes from getNumberOfSections(), which is always 3.
     */
    public void setContentExpanded() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for (int i = 0; i < getNumberOfSections(); i++) {
                this.setExpansionStateExpanded(i);
            }
        }, 500);
    }

    @Override
    public List<WorkOrder> getContentForSection(int section, ViewGroup parent) {
        switch (section) {
            case 0:
                if (cachedAssignedWorkOrders == null) {
                    List<WorkOrder> assigned = LocalDb.getAssignedWoFromLocalDb();
                    if (assigned != null) {
                        // Sorted ascending, so work orders with null data or a null date come
                        // first.
                        cachedAssignedWorkOrders = new ArrayList<>(assigned);
                        Collections.sort(cachedAssignedWorkOrders, comparator);
                    } else {
                        cachedAssignedWorkOrders = new ArrayList<>();
                    }
                }
                return cachedAssignedWorkOrders;

            case 1:
                if (cachedAcceptedWorkOrders == null) {
                    List<WorkOrder> accepted = LocalDb.getAcceptedWoFromLocalDb();
                    if (accepted != null) {
                        cachedAcceptedWorkOrders = new ArrayList<>(accepted);
                        Collections.sort(cachedAcceptedWorkOrders, comparator);
                    } else {
                        cachedAcceptedWorkOrders = new ArrayList<>();
                    }
                }
                return cachedAcceptedWorkOrders;

            default:
                if (cachedHistoryWorkOrders == null) {
                    List<WorkOrder> history = LocalDb.getHistoryWoFromLocalDb();
                    if (history != null) {
                        // Sorting ascending and then reversing puts the largest date string first
                        // and moves null entries to the end, the reverse of the other two
                        // sections.
                        cachedHistoryWorkOrders = new ArrayList<>(history);
                        Collections.sort(cachedHistoryWorkOrders, comparator);
                        Collections.reverse(cachedHistoryWorkOrders);
                    } else {
                        cachedHistoryWorkOrders = new ArrayList<>();
                    }
                }
                return cachedHistoryWorkOrders;
        }
    }

    @Override
    public int getNumberOfSections() {
        return 3;
    }

    @Override
    public int getDefaultExpansionStateForSection(int section) {
        return STATE_EXPANDED;
    }

    @Override
    public int getSavedStateForSection(int sectionIndex, int defaultState) {
        // Sections 0 and 2 always report minimized. Section 1 reports expanded only when the
        // default is expanded, and getDefaultExpansionStateForSection always returns expanded.
        if (sectionIndex == 0 || sectionIndex == 2) {
            return STATE_MINIMIZED;    // Do not save the expanded state
        } else {
            return defaultState == STATE_EXPANDED ? defaultState : STATE_MINIMIZED;
        }
    }

    @Override
    public HeaderViewHolder createSectionHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_row_one, parent, false);
        return new HeaderViewHolder(view, activity);
    }

    @Override
    public WorkOrderViewHolder createSectionContentViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_workorder, parent, false);
        this.holder = new WorkOrderViewHolder(view, activity);
        Log.d("Inside", "createSectionContentViewHolder: ");
        return this.holder;
    }

    @Override
    public void bindSectionHeaderViewHolder(HeaderViewHolder holder, SectionHeader header, int section, int state) {

        // The count is shown as text; for example, a size of 4 becomes "4".
        holder.setHeaderText(header.getTitle());
        holder.setListSize("" + header.getSize());
        // Color.parseColor takes the hex strings set in getHeaderForSection, such as "#729EB3".
        holder.setBackgroundColor(Color.parseColor(header.getBgcolor()));

        // Arrow reflects the section's expansion state
        if (header.getExpandedState() == STATE_MINIMIZED) {
            holder.setHeaderSectionArrowImage(R.drawable.ic_arrow_down);
        } else {
            holder.setHeaderSectionArrowImage(R.drawable.ic_arrow_up);
        }

        // Example: currentPage 2 and totalPages 3 give 2 >= 2, so the button is hidden;
        // currentPage 0 gives 0 >= 2, false, so it is visible. With totalPages 0 the limit is -1,
        // so any page from -1 up hides it.
        boolean onLastPage = header.getCurrentPage() >= header.getTotalPages() - 1;
        holder.setBtnLoadMoreHidden(onLastPage);

        // Pagination numbers handling
        holder.initPagination(header.getCurrentPage(), header.getTotalPages(), section);
    }

    @Override
    public void bindSectionContentViewHolder(WorkOrderViewHolder holder, WorkOrder workOrder,
                                             int section, int state, int position) {

        // A null work order only logs and returns, so the holder keeps whatever section and
        // position it had from an earlier bind.
        if (workOrder == null) {
            Log.w(TAG, "WorkOrder is null at position: " + position);
            return;
        }

        // The holder gets the whole work order before any field is filled in. Without both
        // workOrderData and synopsis fields the block below is skipped and only the type, section
        // and position are applied.
        holder.setWorkOrder(workOrder);

        // Null check for workOrderData
        if (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null) {

            SynopsisFields synopsisFields = workOrder.getWorkOrderData().getSynopsisFields();
            DetailedFields detailedFields = workOrder.getWorkOrderData().getDetailedFields();

            holder.set_RemedyRefNo_tv(synopsisFields.getRemedySarID());
            holder.set_status_tv(synopsisFields.getStatus());

            // The task ID label is taken from the first one present: Streamline, then Mateline,
            // then a non-empty WFM ID. For example, a null Streamline ID with Mateline ID "M7"
            // shows "Mateline Task ID: M7"; an empty WFM ID falls through to the "WFM Task ID: - "
            // placeholder.
            if (synopsisFields != null && synopsisFields.getStreamlineTaskID() != null) {
                holder.setWFMTaskID("Streamline Task ID: " + synopsisFields.getStreamlineTaskID());
            } else if (synopsisFields != null && synopsisFields.getMatelineTaskID() != null) {
                holder.setWFMTaskID("Mateline Task ID: " + synopsisFields.getMatelineTaskID());
            } else if (synopsisFields != null && synopsisFields.getWfmTaskID() != null && !synopsisFields.getWfmTaskID().equalsIgnoreCase("")) {
                holder.setWFMTaskID("WFM Task ID: " + synopsisFields.getWfmTaskID());
            } else {
                holder.setWFMTaskID("WFM Task ID: - ");
            }

            String workOrderCategory = workOrder.getWorkOrderData().getWo_category();
            // The category is matched without regard to case here. Assigned orders show the site
            // access ID under a "Task ID" label; any other category shows it as "SAR ID", using
            // "-" when it is null.
            if (workOrderCategory.equalsIgnoreCase("assigned")) {
                holder.setSarID("Task ID: " + workOrder.getWorkOrderData().getSiteAccessId());
            } else if (workOrder.getWorkOrderData().getSiteAccessId() == null) {
                holder.setSarID("SAR ID: -");
            } else {
                holder.setSarID("SAR ID: " + workOrder.getWorkOrderData().getSiteAccessId());
            }

            // Both a null and an empty BS number are shown as "-".
            if (synopsisFields.getBsNumber() == null || synopsisFields.getBsNumber().equalsIgnoreCase("")) {
                holder.setBsID("-");
            } else {
                holder.setBsID(synopsisFields.getBsNumber());
            }

            holder.setSiteNameTv(synopsisFields.getSiteName());
            holder.set_siteAddress_tv(synopsisFields.getSiteAddress());
            // Start and end times are passed as null when there are no detailed fields, leaving
            // the null handling to the holder.
            holder.set_start_date_time_value_tv(detailedFields != null ? detailedFields.getTruesaStartDateTime() : null);
            holder.set_end_date_time_value(detailedFields != null ? detailedFields.getTruesaEndDateTime() : null);

            // Only approved orders pick among the three SAR layouts. All lock types accepted wins
            // and gives the modify layout; otherwise a flashing extend-time condition gives the
            // extend layout; otherwise the normal layout. Every other category always gets the
            // normal layout.
            if (workOrder.getWorkOrderData().getWo_category().equals("approved")) {
                boolean shouldExtendTime = detailedFields != null && Utility.isShouldExtendTimeButtonFlash(detailedFields);
                if (Utility.statusOfAllLockTypesAsAccepted(workOrder.getWorkOrderData())) {
                    holder.updateUIForModifySAR();
                } else if (shouldExtendTime) {
                    holder.updateUIForExtendSAR();
                } else {
                    holder.updateUIForNormalSAR();
                }
            } else {
                holder.updateUIForNormalSAR();
            }
        }

        // These run even when the work order has no data, so the holder always knows its type,
        // section and adapter position.
        holder.changeViewHolderAsPerWOType();
        holder.setSectionIndex(section);
        holder.setPosition(position);
    }

    @Override
    public void sectionHeaderClicked(SectionHeader header, int section, int state) {
        // The new state is also copied onto the header, so the arrow drawn in
        // bindSectionHeaderViewHolder matches it.
        if (state == STATE_EXPANDED) {
            setExpansionStateMinimized(section);
            header.setExpandedState(STATE_MINIMIZED);
        } else {
            setExpansionStateExpanded(section);
            header.setExpandedState(STATE_EXPANDED);
        }
    }

    @Override
    public void sectionContentClicked(WorkOrder workOrder, int section, int state) {
    }

    /**
     * Returns null until the first content holder has been created.
     */
    public WorkOrderViewHolder getHolder() {
        return holder;
    }

    /**
     * Nulling the lists makes the next getContentForSection call for each section reload from
     * LocalDb and sort again.
     */
    public void clearCache() {
        cachedAssignedWorkOrders = null;
        cachedAcceptedWorkOrders = null;
        cachedHistoryWorkOrders = null;
    }

    /**
     * The cache must be cleared before notifyDataSetChanged(); otherwise the rebind would return
     * the old sorted lists.
     */
    public void updateData() {
        clearCache();
        notifyDataSetChanged();
    }

    /**
     * Skips shutdown when the executor is already shut down, so a second call only clears the
     * cache again.
     */
    public void onDestroy() {
        if (backgroundExecutor != null && !backgroundExecutor.isShutdown()) {
            backgroundExecutor.shutdown();
        }
        clearCache();
    }
}
