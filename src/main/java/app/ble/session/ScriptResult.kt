package app.ble.session

import com.assaabloy.seos.access.apdu.ApduResult

/** The responses of a server script run on the software applet, one per command sent. */
class ScriptResult(val responses: List<ApduResult>) : ResultItem
