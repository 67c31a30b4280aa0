package com.assaabloy.aadcp.sdk.common.logger.internal

/**
 * Length cap for one message; logcat itself cuts entries past about 4 KB.
 */
private const val MAX_LOG_LENGTH = 4000
