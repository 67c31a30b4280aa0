/*
 * Holds one process-wide TeamCheckIn that the check-in screens fill in step by step. The holder is
 * created eagerly, and its record stays fixed for that holder's life.
 */
package com.brivevik.truesa.ui.activity.teamcheckin;

import com.brivevik.truesa.model.TeamCheckIn;

public class TeamCheckInDataHolder {

    private static TeamCheckInDataHolder ourInstance = new TeamCheckInDataHolder();

    private final TeamCheckIn teamCheckIn = new TeamCheckIn();

    public static TeamCheckInDataHolder getInstance() {
        return ourInstance;
    }

    private TeamCheckInDataHolder() {
    }

    public static TeamCheckInDataHolder getOurInstance() {
        return ourInstance;
    }

    /**
     * Swapping the holder changes what getInstance returns, so later screens see the new holder's
     * TeamCheckIn.
     */
    public static void setOurInstance(TeamCheckInDataHolder ourInstance) {
        TeamCheckInDataHolder.ourInstance = ourInstance;
    }

    public TeamCheckIn getTeamCheckIn() {
        return teamCheckIn;
    }
}
