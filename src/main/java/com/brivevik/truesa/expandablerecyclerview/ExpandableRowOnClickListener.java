package com.brivevik.truesa.expandablerecyclerview;

/**
 * Click callbacks for an expandable list; H is the header type, C the content type.
 */
public interface ExpandableRowOnClickListener<H,C> {

	//Called when a section header is clicked
	void sectionHeaderClicked(H header, int sectionIndex, int headerIndex);

	//Called when a section content is clicked
	void sectionContentClicked(C content, int sectionIndex, int contentIndex);
}
