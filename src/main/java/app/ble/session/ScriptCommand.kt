package app.ble.session

/** A script from the key-provisioning server, to be run on the secure element. */
interface ScriptCommand
