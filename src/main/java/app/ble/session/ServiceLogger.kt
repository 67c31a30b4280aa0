package app.ble.session

/** The service event logger that ApiLevelSelector picks by API level: the ActivityLauncher calls. */
typealias ServiceLogger = ActivityLauncher
