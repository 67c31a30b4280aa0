/*
 * Binds one header row of a sectioned list: its title, a size label, a background color, an arrow
 * icon and a load-more button. Page position and section index live in this holder's own fields,
 * filled by initPagination. Each load-more click logs the button text, raises currentPage by one,
 * stores it in LocalDb under the page slot chosen by the section index, and asks the host
 * HomeActivity to show that page. The click uses the fields as they stand, so initPagination has
 * to run before the button is pressed.
 */
package com.brivevik.truesa.adapter.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.AnalyticsHelper;

// View holder for section headers in assigned/approved/historical lists
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    ViewGroup headerContainer;
    TextView headerTextView;
    TextView list_size_tv;
    ImageView headerSectionArrowImage;
    Button btnLoadMore;
    Activity activity;
    /**
     * All three start at zero until initPagination runs, and the click handler changes currentPage
     * in place rather than reading it back from LocalDb.
     */
    int currentPage;
    int totalPages;
    int sectionIndex;

    public void setHeaderText(String text) {
        headerTextView.setText(text);
    }
    public void setListSize(String text) {
        list_size_tv.setText(text);
    }
    public void setBackgroundColor(int color) {
        headerContainer.setBackgroundColor(color);
    }
    public void setHeaderSectionArrowImage(int res) {
        headerSectionArrowImage.setImageResource(res);
    }
    /**
     * True hides the button and false shows it, so callers pass whether loading more is
     * finished.
     */
    public void setBtnLoadMoreHidden(boolean hidden) {
        if(hidden)
            btnLoadMore.setVisibility(View.GONE);
        else
            btnLoadMore.setVisibility(View.VISIBLE);
    }

    /**
     * Call this on every bind, because a recycled holder keeps the page and section of the header
     * it last showed, and the click handler reads these fields directly.
     */
    public void initPagination(int currentPage, int totalPages, int sectionIndex) {
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        this.sectionIndex = sectionIndex;
    }

    public HeaderViewHolder(View itemView, Activity activity) {
        super(itemView);

        this.activity = activity;

        headerTextView = itemView.findViewById(R.id.header_text_view);
        list_size_tv = itemView.findViewById(R.id.list_size_tv);
        headerContainer = itemView.findViewById(R.id.headerContainer);
        headerSectionArrowImage = itemView.findViewById(R.id.headerSectionArrowImage);

        btnLoadMore = itemView.findViewById(R.id.btnLoadMore);
        btnLoadMore.setOnClickListener((v) -> {

            AnalyticsHelper.logButtonClickEvent(btnLoadMore.getText().toString(), "HomeView");

            // Index 0 and 1 each have their own stored page, and any other value, negatives
            // included, goes to the historical slot. For example, sectionIndex 1 with currentPage
            // 2 stores 3 and passes 3 with totalPages; a second click without a new initPagination
            // stores 4.
            switch (sectionIndex) {
                case 0:
                    LocalDb.setSharedCurrentAssignedPage(++currentPage);
                    // With any other host activity the new page is still saved, but nothing is
                    // shown.
                    if(activity instanceof HomeActivity)
                        ((HomeActivity)activity).showCurrentLoadMoreSection(currentPage, totalPages, sectionIndex);
                    break;
                case 1:
                    LocalDb.setSharedCurrentApprovedPage(++currentPage);
                    if(activity instanceof HomeActivity)
                        ((HomeActivity)activity).showCurrentLoadMoreSection(currentPage, totalPages, sectionIndex);
                    break;
                default:
                    LocalDb.setSharedCurrentHistoricalPage(++currentPage);
                    if(activity instanceof HomeActivity)
                        ((HomeActivity)activity).showCurrentLoadMoreSection(currentPage, totalPages, sectionIndex);
                    break;
            }
        });
    }
}
