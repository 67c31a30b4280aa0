/*
 * Mutable header for one section of a list: the title is fixed by the constructor, while colour,
 * item count, paging and the expanded flag are set later through setters and read back as stored,
 * with no checks or derived values.
 */
package com.brivevik.truesa.model;

/**
 * Header of one section of the request list: title, colour, count, paging and whether the section
 * is expanded (1) or collapsed (0).
 */
public class SectionHeader {

    private final String title;
    private String bgcolor;
    private int size;
    /**
     * Neither page field is checked against the other, so keeping currentPage within totalPages is
     * up to the caller; every int starts at 0, which leaves a new header collapsed.
     */
    private int currentPage;
    private int totalPages;
    private int expandedState;

    public SectionHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getExpandedState() {
        return expandedState;
    }

    public void setExpandedState(int expandedState) {
        this.expandedState = expandedState;
    }
}
