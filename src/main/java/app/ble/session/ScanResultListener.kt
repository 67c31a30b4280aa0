/*
 * Listens for a broadcast and passes two of its state values on to a callback. register and
 * unregister track whether the receiver is attached, so repeated calls do nothing. The action in
 * the filter, and the action and extra name checked in onReceive, are strings built at runtime by
 * helper calls.
 */
package app.ble.session

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.ble.session.u3acu3acu3acu3d3u3acu3acu3ac
import app.ble.session.u3acu3acu3d3u3acu3acu3acu3ac
import app.ble.session.u3acu3d3u3acu3acu3acu3acu3ac
import app.ble.session.u3acu3d3u3d3u3acu3acu3acu3ac
import app.ble.session.u3ccu3ccu3c5u3ccu3c5u3c5u3c5

class ScanResultListener(
    private val context: Context,
    private val listener: Callback,
) : BroadcastReceiver() {
    /**
     * Prevents double registration and unregistering a receiver that is not attached.
     */
    private var isRegistered = false

    fun register() {
        if (!isRegistered) {
            try {
                context.registerReceiver(this, intentFilter())
                // Set only after registerReceiver returns, so a call that throws
                // IllegalArgumentException leaves the flag false.
                isRegistered = true
            } catch (_: IllegalArgumentException) { }
        }
    }

    fun unregister() {
        if (isRegistered) {
            try {
                context.unregisterReceiver(this)
                // Cleared only on success, so a failed unregister leaves the flag true and a later
                // call tries again.
                isRegistered = false
            } catch (_: IllegalArgumentException) { }
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // Only intents whose action equals this built string are handled, and any other action is
        // ignored.
        if (intent.action == u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                "",
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f87f5.toInt()).toChar(),
                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b733.toInt()).toChar(),
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f872c.toInt()).toChar()
            )
        ) {
            // If the extra is missing, the default of 1 is used, so the intent still reaches
            // onStateOne.
            val state = intent.getIntExtra(
                u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                    "",
                    (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e077.toInt()).toChar(),
                    (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db72).toChar()
                ),
                1
            )
            // Any state other than 1 or 3 is ignored.
            when(state) {
                1 -> listener.onStateOne()
                3 -> listener.onStateThree()
            }
        }
    }

    private fun intentFilter() = IntentFilter().also {
        it.addAction(
            u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db73).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0d9.toInt()).toChar()
            )
        )
    }

    interface Callback {
        fun onStateOne()
        fun onStateThree()
    }
}
