/*
 * Holds a profile name and version, built from a Profile by copying its name and the major and
 * minor parts of its version.
 */
package com.assaabloy.aadcp.sdk.thingrpc.entities

import com.assaabloy.stg.aadcp.thingrpc.common.Profile
import com.assaabloy.stg.android.util.Version

data class AadcpProfile(
    val name: String,
    val version: Version
) {
    companion object {
        fun fromGetProfile(data: Profile): AadcpProfile {
            return AadcpProfile(
                data.name,
                Version(data.version.major, data.version.minor)
            )
        }
    }
}
