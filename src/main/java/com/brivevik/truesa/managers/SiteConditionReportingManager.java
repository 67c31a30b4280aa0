package com.brivevik.truesa.managers;

import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.enums.SiteConditionReportingState;
import com.brivevik.truesa.logging.LoggerImpl;

/**
 * Centralized manager for site condition reporting state management,
 * keyed by site access request id.
 */
public class SiteConditionReportingManager {
    
    /**
     * State lives in LocalDb, one entry per id. The mutators lock on this class, so the
     * check-then-write in startReporting is atomic only against other calls in this class, not
     * against direct LocalDb writes.
     */
    private static final String TAG = "SiteConditionReportingManager";
    
    /**
     * Starts site condition reporting for the given site access request.
     * 
     * @param siteAccessRequestId The id of the site access request
     * @return true if reporting was started successfully
     */
    public static synchronized boolean startReporting(String siteAccessRequestId) {
        // trim() makes a whitespace-only id count as empty, so "  " is rejected the same way as
        // null.
        if (siteAccessRequestId == null || siteAccessRequestId.trim().isEmpty()) {
            LoggerImpl.getInstance().w(TAG, "Cannot start reporting with null or empty siteAccessRequestId");
            return false;
        }
        
        SiteConditionReportingState currentState = getCurrentState(siteAccessRequestId);
        // Only IN_PROGRESS blocks a start. COMPLETED, FAILED and NOT_STARTED are all overwritten,
        // so a finished or failed report can be started again.
        if (currentState == SiteConditionReportingState.IN_PROGRESS) {
            LoggerImpl.getInstance().w(TAG, "Site condition reporting already in progress for: " + siteAccessRequestId);
            return false;
        }
        
        LoggerImpl.getInstance().i(TAG, "Starting site condition reporting for: " + siteAccessRequestId + " (previous state: " + currentState + ")");
        LocalDb.setSiteConditionReportingState(siteAccessRequestId, SiteConditionReportingState.IN_PROGRESS);
        return true;
    }
    
    /**
     * Completes site condition reporting for the given site access request.
     * 
     * @param siteAccessRequestId The id of the site access request
     */
    public static synchronized void completeReporting(String siteAccessRequestId) {
        if (siteAccessRequestId == null || siteAccessRequestId.trim().isEmpty()) {
            LoggerImpl.getInstance().w(TAG, "Cannot complete reporting with null or empty siteAccessRequestId");
            return;
        }
        
        // The previous state is read only for the log line. Any state, even NOT_STARTED, moves to
        // COMPLETED.
        SiteConditionReportingState currentState = getCurrentState(siteAccessRequestId);
        LoggerImpl.getInstance().i(TAG, "Completing site condition reporting for: " + siteAccessRequestId + " (previous state: " + currentState + ")");
        LocalDb.setSiteConditionReportingState(siteAccessRequestId, SiteConditionReportingState.COMPLETED);
    }
    
    /**
     * Marks site condition reporting as failed for the given site access request.
     * 
     * @param siteAccessRequestId The id of the site access request
     */
    public static synchronized void failReporting(String siteAccessRequestId) {
        if (siteAccessRequestId == null || siteAccessRequestId.trim().isEmpty()) {
            LoggerImpl.getInstance().w(TAG, "Cannot fail reporting with null or empty siteAccessRequestId");
            return;
        }
        
        // There is no state check, so failing works from any state, including COMPLETED.
        LoggerImpl.getInstance().i(TAG, "Failing site condition reporting for: " + siteAccessRequestId);
        LocalDb.setSiteConditionReportingState(siteAccessRequestId, SiteConditionReportingState.FAILED);
    }
    
    /**
     * Resets site condition reporting state for the given site access request.
     * 
     * @param siteAccessRequestId The id of the site access request
     */
    public static synchronized void resetReporting(String siteAccessRequestId) {
        if (siteAccessRequestId == null || siteAccessRequestId.trim().isEmpty()) {
            LoggerImpl.getInstance().w(TAG, "Cannot reset reporting with null or empty siteAccessRequestId");
            return;
        }
        
        LoggerImpl.getInstance().i(TAG, "Resetting site condition reporting for: " + siteAccessRequestId);
        LocalDb.setSiteConditionReportingState(siteAccessRequestId, SiteConditionReportingState.NOT_STARTED);
    }
    
    /**
     * Gets the current state of site condition reporting for the given site access request.
     * 
     * @param siteAccessRequestId The id of the site access request
     * @return The current state, or NOT_STARTED for a null or empty id
     */
    public static SiteConditionReportingState getCurrentState(String siteAccessRequestId) {
        // This runs without the class lock, so a read can interleave with a mutator on another
        // thread. A blank id returns NOT_STARTED without consulting LocalDb.
        if (siteAccessRequestId == null || siteAccessRequestId.trim().isEmpty()) {
            LoggerImpl.getInstance().w(TAG, "Cannot get state with null or empty siteAccessRequestId");
            return SiteConditionReportingState.NOT_STARTED;
        }
        
        SiteConditionReportingState state = LocalDb.getSiteConditionReportingState(siteAccessRequestId);
        // Logged on every call, including each call made by the is... checks below.
        LoggerImpl.getInstance().d(TAG, "Current state for " + siteAccessRequestId + ": " + state);
        return state;
    }
    
    /**
     * Checks if site condition reporting is currently required for the given site access request.
     * 
     * @param siteAccessRequestId The id of the site access request
     * @return true if reporting is required
     */
    public static boolean isReportingRequired(String siteAccessRequestId) {
        SiteConditionReportingState state = getCurrentState(siteAccessRequestId);
        // This is the same test as isReportingInProgress, so the two always give the same answer.
        return state == SiteConditionReportingState.IN_PROGRESS;
    }
    
    /**
     * Checks if site condition reporting is currently in progress for the given site access request.
     * 
     * @param siteAccessRequestId The id of the site access request
     * @return true if reporting is in progress
     */
    public static boolean isReportingInProgress(String siteAccessRequestId) {
        SiteConditionReportingState state = getCurrentState(siteAccessRequestId);
        return state == SiteConditionReportingState.IN_PROGRESS;
    }
    
    /**
     * Checks if site condition reporting is completed for the given site access request.
     * 
     * @param siteAccessRequestId The id of the site access request
     * @return true if reporting is completed
     */
    public static boolean isReportingCompleted(String siteAccessRequestId) {
        SiteConditionReportingState state = getCurrentState(siteAccessRequestId);
        return state == SiteConditionReportingState.COMPLETED;
    }
}
