package com.brivevik.truesa.model;

import java.util.List;

/**
 * Team members checked in on a request, as the request reply lists them under "team".
 */
public class TeamList {

    private List<Team> team;

    public List<Team> getTeam() {
        return team;
    }

    public void setTeam(List<Team> team) {
        this.team = team;
    }
}
