/*
 * Gson target for a reply carrying three lists of WorkOrderData under the keys assignedRequests,
 * approvedRequests and historicalRequests. It is not a Realm object. Each list starts null and
 * stays null when its key is absent, so callers must check before iterating, and the getters
 * return the stored list itself.
 */
package com.brivevik.truesa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Response {
    @SerializedName("assignedRequests")
    @Expose
    private List<WorkOrderData> assignedRequests = null;

    @SerializedName("approvedRequests")
    @Expose
    private List<WorkOrderData> approvedRequests = null;

    @SerializedName("historicalRequests")
    @Expose
    private List<WorkOrderData> historicalRequests = null;


    public List<WorkOrderData> getAssignedRequests() {
        return assignedRequests;
    }

    public void setAssignedRequests(List<WorkOrderData> assignedRequests) {
        this.assignedRequests = assignedRequests;
    }

    public List<WorkOrderData> getApprovedRequests() {
        return approvedRequests;
    }

    public void setApprovedRequests(List<WorkOrderData> approvedRequests) {
        this.approvedRequests = approvedRequests;
    }

    public List<WorkOrderData> getHistoricalRequests() {
        return historicalRequests;
    }

    public void setHistoricalRequests(List<WorkOrderData> historicalRequests) {
        this.historicalRequests = historicalRequests;
    }
}
