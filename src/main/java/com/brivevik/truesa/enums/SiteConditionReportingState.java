/*
 * Names the four states a site condition report can be in.
 */
package com.brivevik.truesa.enums;

public enum SiteConditionReportingState {
    NOT_STARTED,
    IN_PROGRESS,
    COMPLETED,
    FAILED,
}
