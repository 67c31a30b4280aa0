package com.brivevik.truesa.permissions;

/**
 * Kept per permission as the "_requested" and "_denied" preference flags by
 * PermissionWorkflowManager.
 */
public enum PermissionState {
    NOT_REQUESTED,      // Permission not yet requested
    GRANTED,            // Permission granted
    DENIED,             // Permission denied but can ask again
    PERMANENTLY_DENIED  // Permission permanently denied (Don't ask again checked)
}
