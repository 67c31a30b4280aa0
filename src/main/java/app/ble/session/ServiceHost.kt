package app.ble.session

/** The task host that scanners and reader caches post their work and delayed cleanups on. */
interface ServiceHost : TaskScheduler
