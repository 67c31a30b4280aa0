/*
 * Defines the status, state and lock-type strings shared across the work-order model, plus two
 * mappings from server statuses to the states and statuses the app uses.
 */
package com.brivevik.truesa.model;

public class WorkOrderOptions {
    public static final String WO_STATUS_NEW = "new";//assigned
    public static final String WO_STATUS_APPROVED = "approved";
    public static final String WO_STATUS_COMPLETED = "completed";
    public static final String WO_STATUS_EXPIRED = "expired";
    public static final String WO_STATUS_REJECTED = "rejected";
    public static final String WO_STATUS_PENDING = "pending";
    public static final String WO_STATUS_ENABLED = "enabled";
    public static final String WO_STATUS_ACCEPTED = "accepted";
    public static final String WO_STATE_ASSIGNED = "assigned";
    public static final String WO_STATE_APPROVED = "approved";
    public static final String WO_STATE_HISTORY = "history";
    /**
     * WorkOrder's switch compares the lock keys against a lowercased, trimmed name, so a key
     * containing capitals could never match.
     */
    public static final String NOLOCK = "other";
    public static final String NEOCOM = "neocom";
    public static final String WO_STATUS_PENDING_ENABLED = "pending-enabled";
    public static final String WO_STATUS_ENABLING_FAILED = "enabling-failed";
    public static final String BEATLOCK = "beat";
    public static final String CLIQ = "cliq";
    public static final String CYBERLOCK = "cyberlock";
    public static final String BLUELOCK = "bluelock";
    public static final String GRABLOCK = "grablock";
    public static final String PRISMLOCK = "ethele";
    public static final String TAULOCK = "taulock";

    public static final String WO_STATUS_CREATED = "created";
    public static final String WO_STATUS_IN_PROCESS = "in_process";
    public static final String WO_STATUS_SENT_ACCEPT = "sent_accept";

    /**
     * Matches exactly and case-sensitively, throws NullPointerException on null and returns an
     * empty string for any other value. "pending" maps to itself rather than to a state, and the
     * two approved constants share the value "approved".
     */
    public static String getWOStateFromStatus(String status) {
        if (status.equals(WO_STATUS_NEW)
        ) {
            return WO_STATE_ASSIGNED;
        } else if (status.equals(WO_STATUS_APPROVED) || status.equals(WO_STATUS_ACCEPTED) || status.equals(WO_STATUS_PENDING_ENABLED) || status.equals(WO_STATUS_ENABLED) || status.equals(WO_STATUS_ENABLING_FAILED)) {
            return WO_STATE_APPROVED;
        } else if (status.equals(WO_STATUS_PENDING)) {
            return WO_STATUS_PENDING;
        } else if (status.equals(WO_STATUS_COMPLETED) || status.equals(WO_STATUS_EXPIRED) || status.equals(WO_STATUS_REJECTED)) {
            return WO_STATE_HISTORY;
        }
        return "";
    }

    /**
     * Folds the pre-acceptance statuses into "new", ignoring case, so "Created" gives "new", which
     * getWOStateFromStatus then maps to "assigned". Any other status, such as "Approved", comes
     * back unchanged with its case kept, and null throws.
     */
    public static String getAppStatus(String status) {
        if (status.equalsIgnoreCase(WO_STATUS_NEW) ||
                status.equalsIgnoreCase(WO_STATUS_CREATED) ||
                status.equalsIgnoreCase(WO_STATUS_IN_PROCESS) ||
                status.equalsIgnoreCase(WO_STATUS_SENT_ACCEPT)) {
            return WO_STATUS_NEW;
        } else {
            return status;
        }
    }
}
