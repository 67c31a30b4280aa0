package com.assaabloy.aadcp.sdk.thingrpc.entities

/**
 * Represents the permission set for calling conversations.
 */
enum class Permission(val raw: String) {
    /**
     * raw holds the lowercase text form of each permission.
     */
    ACCESS("access"),
    OPERATE("operate"),
    OWNER("owner"),
    PUBLIC("public"),
    READ("read"),
    ROOT("root"),
    /**
     * Permission has been received from the device but could not map to any known permission.
     */
    UNKNOWN("")
}
