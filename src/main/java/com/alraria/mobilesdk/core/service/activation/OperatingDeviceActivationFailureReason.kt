package com.alraria.mobilesdk.core.service.activation

/**
 * Types of possible cases, why operating device activation process
 * could have finished into **failure** state.
 */
public enum class OperatingDeviceActivationFailureReason {
    /**
     * Could not contact TSM system.
     */
    NetworkError,

    /**
     * There already exists [com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel]
     * in database, that points to different TSM environment.
     *
     * Mobile SDK supports many activations, but all of them need to have
     * the same environment URL.
     */
    AlreadyActivatedToDifferentEnvironment,

    /**
     * There already exists [com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel]
     * in database, that points to different TSM endpoint.
     *
     * Mobile SDK supports many activations, but all of them need to have
     * the same TSM endpoint.
     */
    AlreadyActivatedWithDifferentTSMEndpoint,

    /**
     * Operating device has already been activated into some human
     * access system (like "Keycheck" etc), which TSM doesn't allow
     * to change.
     */
    AlreadyActivatedToSystem,

    /**
     * Indicates that operating device has already activated in TSM system,
     * but after the activation it was terminated on the purpose or by accident.
     *
     * Therefore only way to fix this situation is to delete the local entity
     * of operating device from mobile SDK and recreate the activation using
     * used invitation code from the beginning.
     */
    OperatingDeviceIsTerminated,

    /**
     * Internal platform error.
     */
    PlatformError,

    /**
     * Could not create TSM endpoint for [com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel].
     */
    TSMEndpointSetupError,

    /**
     * Could not refresh an activation even though operating device has access
     * to public internet.
     */
    RefreshingError,

    /**
     * Could not poll certificate from TSM system.
     */
    CertificatePollingError,

    /**
     * Invitation code and series key could not be used to resolve
     * [com.alraria.mobilesdk.domain.model.InvitationModel]. There
     * could be two possible reasons to get this failure reason.
     *
     * 1. Given `invitationCode` corresponded to not existing `InvitationModel`.
     * 2. Given `seriesKey` of given `InvitationModel` is not associated to
     * mobile SDK core owner company (TSM).
     */
    InvalidInvitation,

    /**
     * An internal exception occurred while the invitation was resolved from the Invitation Code backend.
     */
    InvitationResolvingInternalFailure
}
