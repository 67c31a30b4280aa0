/*
 * Starts and stops the named Datadog instance in answer to the SDK's diagnostics ports, and sets
 * attributes on it while it runs. initialize stores the diagnostics id and enables collection only
 * when consent is GRANTED. enable attaches that id again as the diagnostics_id attribute every
 * time it runs.
 */
package com.alraria.mobilesdk.adapter.android

import android.content.Context
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionAttributeSettingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionDisablingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionEnablingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionInitializationPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionReInitializationPort
import com.alraria.mobilesdk.domain.model.DiagnosticsConsent
import com.datadog.android.Datadog
import java.util.UUID

/**
 * Runs the Datadog instance that MobileSdkLogger and DatadogLogger look up by name. It runs only
 * while diagnostics consent is granted; the diagnostics id is set on it as an attribute.
 */
class DatadogAdapter(
    context: Context,
) : DiagnosticsCollectionInitializationPort,
    DiagnosticsCollectionEnablingPort,
    DiagnosticsCollectionDisablingPort,
    DiagnosticsCollectionAttributeSettingPort,
    DiagnosticsCollectionReInitializationPort {

    /**
     * Null until initialize runs, so an enable call made before that sets no diagnostics_id
     * attribute.
     */
    private var diagnosticsId: UUID? = null

    override fun initialize(diagnosticsId: UUID, diagnosticsConsent: DiagnosticsConsent) {
        this.diagnosticsId = diagnosticsId
        if (diagnosticsConsent == DiagnosticsConsent.GRANTED) enable()
    }

    override fun enable() {
        Datadog.initialize(INSTANCE_NAME)
        diagnosticsId?.let { setAttribute("diagnostics_id", it.toString()) }
    }

    override fun disable() {
        Datadog.stopInstance(INSTANCE_NAME)
    }

    override fun setAttribute(key: String, value: String) {
        // Attributes set while the instance isn't initialized, such as after disable, are dropped
        // rather than kept for later.
        if (Datadog.isInitialized(INSTANCE_NAME)) Datadog.getInstance(INSTANCE_NAME).addAttribute(key, value)
    }

    private companion object {
        const val INSTANCE_NAME = "com.alraria.cube.mobile.android.sdk"
    }
}
