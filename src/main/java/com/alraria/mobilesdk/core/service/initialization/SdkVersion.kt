/*
 * Parses a version name string into major, minor and patch numbers, with an optional
 * release-candidate tag. fromVersionName is the only public entry point. It picks a private parser
 * by which regex matches the whole string. It returns null and logs a warning when no format
 * matches or when parsing throws.
 */
package com.alraria.mobilesdk.core.service.initialization

import com.alraria.mobilesdk.logger.MobileSdkLogger

data class SdkVersion(
    val major: Int,
    val minor: Int,
    val patch: Int,
    val releaseCandidate: String? = null,
) {
    companion object {
        /**
         * This accepts exactly three dot-separated digit runs, so "1.2.3" matches but "1.2" and
         * "v1.2.3" do not.
         */
        private val externalVersionRegex = Regex("^\\d+\\.\\d+\\.\\d+$")
        /**
         * This accepts the same three numbers followed by "-rc" and digits, as in "2.0.1-rc3".
         */
        private val releaseCandidateVersionRegex = Regex("^\\d+\\.\\d+\\.\\d+-rc\\d+$")
        private val logger = MobileSdkLogger(SdkVersion.Companion.javaClass)

        private fun fromExternalVersion(versionName: String): SdkVersion {
            val (major, minor, patch) = versionName.split(".")

            return SdkVersion(
                major = major.toInt(),
                minor = minor.toInt(),
                patch = patch.toInt(),
            )
        }

        private fun fromReleaseCandidateVersion(buildConfigVersion: String): SdkVersion {
            // For "2.0.1-rc3" this gives "2.0.1" and "rc3", so releaseCandidate keeps the "rc"
            // prefix.
            val (version, rc) = buildConfigVersion.split("-")
            val (major, minor, patch) = version.split(".")

            return SdkVersion(
                major = major.toInt(),
                minor = minor.toInt(),
                patch = patch.toInt(),
                releaseCandidate = rc,
            )
        }

        fun fromVersionName(buildConfigVersion: String): SdkVersion? {
            // This catches exceptions from either parser, such as toInt overflowing on an
            // oversized digit run, and the value becomes null.
            return runCatching {
                when {
                    externalVersionRegex.matches(buildConfigVersion) -> fromExternalVersion(buildConfigVersion)
                    releaseCandidateVersionRegex.matches(buildConfigVersion) -> fromReleaseCandidateVersion(buildConfigVersion)
                    else -> null.also {
                        logger.warning("Unsupported version format: $buildConfigVersion")
                    }
                }
            }.onFailure { exception ->
                logger.warning("Failed to parse SDK version from version name: $buildConfigVersion", exception)
            }.getOrNull()
        }
    }
}
