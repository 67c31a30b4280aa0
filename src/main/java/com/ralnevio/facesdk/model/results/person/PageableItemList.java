/*
 * Holds one page of results: the items plus the page number and page count, each set through its
 * own setter with no check tying them together.
 */
package com.ralnevio.facesdk.model.results.person;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list the face database returns.
 */
public class PageableItemList<T> {
    /**
     * Starts empty, so an unset page reads as an empty list rather than null.
     */
    private List<T> itemsList = new ArrayList<>();
    private int page;
    private int totalPages;

    public List<T> getItemsList() {
        return itemsList;
    }

    public void setItemsList(List<T> itemsList) {
        this.itemsList = itemsList;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
