package com.assaabloy.aadcp.sdk.common.error

/**
 * Base interface for all errors.
 */
interface Error
