package com.brivevik.truesa.adapter.holder;

import com.brivevik.truesa.model.Team;

// Callback for adding or removing a team member
public interface OnClickListener {
    /**
     * isAdd is true for the add button of the previously checked-in list and false for the delete
     * button of the team list.
     */
    void onClick(Team team, boolean isAdd);
}
