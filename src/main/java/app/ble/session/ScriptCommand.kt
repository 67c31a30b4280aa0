package app.ble.session

import com.assaabloy.seos.access.apdu.ApduCommand

/** A script from the key-provisioning server, to be run on the secure element. */
interface ScriptCommand {
    /** The command APDUs of the script, in the order they are sent. */
    val script: List<ApduCommand>
}
