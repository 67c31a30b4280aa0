/*
 * Migrates up to three string entries from a private legacy preferences file into encrypted
 * preferences and reports the outcome as a ConnectState. Each connectState call runs one pass: it
 * checks the legacy file, opens the encrypted store, stages copies and removals on two editors,
 * then commits the new store before the old one. Security and I/O failures are reported to the
 * Accumulator as migration errors, and any exception yields SKIP. Each pass reads both files
 * again, so one that did not commit can run again later.
 */
package app.ble.session

import android.content.Context
import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.io.IOException
import java.security.GeneralSecurityException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class PreferencesMigrator(
    private val context: Context,
    private val store: Accumulator
) : ConnectStateProvider {

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(Companion::class.java)

        /**
         * A public text value assembled character by character once, when the companion is
         * initialised. Java callers read it as a static field.
         */
        @JvmField
        val LABEL: String = u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
            "",
            (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0a4.toInt()).toChar(),
            (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f8798.toInt()).toChar(),
            (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0d8.toInt()).toChar()
        )
    }

    @Throws(ApiException::class)
    override fun connectState(): ConnectStateProvider.ConnectState {
        // Each call performs a full migration pass rather than returning a cached state.
        return migrateLegacyPrefs()
    }

    // Moves the legacy plain entries into the encrypted preferences and, once that write is committed, removes them from the old file.
    private fun migrateLegacyPrefs(): ConnectStateProvider.ConnectState {
        val legacyPrefs = openLegacyPrefs(context)
        // When none of the three legacy keys holds a string, nothing is opened or written and SKIP
        // is returned.
        if (!hasLegacyData(legacyPrefs)) {
            return ConnectStateProvider.ConnectState.SKIP
        }
        return try {
            // Opening the encrypted store can throw GeneralSecurityException or IOException, which
            // the catch below reports.
            val newPrefs = openPreferences(context)
            val newEditor = newPrefs.edit()
            // Two editors keep the writes apart: puts go to the encrypted store and removals to
            // the legacy file. Neither touches disk until commit.
            val legEditor = legacyPrefs.edit()
            val key1 = u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b7eb.toInt()).toChar(),
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f872c.toInt()).toChar()
            )
            // copyString takes the legacy editor before the new one. Swapping them would remove
            // from the new store and write into the old one.
            copyString(key1, legacyPrefs, legEditor, newEditor)
            val key2 = u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                "",
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db17).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0db.toInt()).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0d8.toInt()).toChar()
            )
            copyString(key2, legacyPrefs, legEditor, newEditor)
            val key3 = u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                "",
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0c1.toInt()).toChar(),
                (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b752.toInt()).toChar(),
                (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0df.toInt()).toChar()
            )
            copyString(key3, legacyPrefs, legEditor, newEditor)
            // The new store is committed first so legacy values are deleted only after their
            // copies are persisted. If this commit returns false, the legacy editor is dropped
            // uncommitted and the data stays for a later pass.
            if (newEditor.commit()) {
                // Its result is ignored, so ADD is returned even if the removal does not persist.
                // In that case the values remain in both files.
                legEditor.commit()
                ConnectStateProvider.ConnectState.ADD
            } else {
                ConnectStateProvider.ConnectState.FAIL
            }
        } catch (ex: Exception) {
            // Only security and I/O failures are reported; any other exception is swallowed. Every
            // exception path returns SKIP, not FAIL.
            when (ex) {
                is GeneralSecurityException, is IOException -> {
                    store.report(
                        ErrorEvent(ex, ErrorEvent.Reason.MIGRATION_FAILED)
                    )
                }
            }
            ConnectStateProvider.ConnectState.SKIP
        }
    }

    private fun openLegacyPrefs(context: Context): SharedPreferences {
        val n = u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
            "",
            (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0e9.toInt()).toChar(),
            (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f87bb.toInt()).toChar(),
            (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db75).toChar()
        )
        // MODE_PRIVATE limits the legacy file to this app's own user ID.
        return context.getSharedPreferences(n, Context.MODE_PRIVATE)
    }

    private fun copyString(
        key: String,
        prefs: SharedPreferences,
        editor1: SharedPreferences.Editor,
        editor2: SharedPreferences.Editor
    ) {
        // A missing key returns null and leaves both editors untouched, so absent entries are
        // skipped rather than written as empty values.
        val value = prefs.getString(key, null)
        if (value != null) {
            editor2.putString(key, value)
            editor1.remove(key)
        }
    }

    private fun hasLegacyData(prefs: SharedPreferences): Boolean {
        val k1 = u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
            "",
            (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0c7.toInt()).toChar(),
            (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f87c1.toInt()).toChar(),
            (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0df.toInt()).toChar()
        )
        val k2 = u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
            "",
            (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f877c.toInt()).toChar(),
            (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0d9.toInt()).toChar()
        )
        val k3 = u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
            "",
            (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b734.toInt()).toChar(),
            (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0d0.toInt()).toChar()
        )
        // Evaluation stops at the first key found, so one present string is enough to trigger
        // migration.
        return prefs.getString(k1, null) != null ||
                prefs.getString(k2, null) != null ||
                prefs.getString(k3, null) != null
    }

    /**
     * Public, so other code can open the same encrypted store with the name and password built
     * here.
     */
    @Throws(GeneralSecurityException::class, IOException::class)
    fun openPreferences(context: Context): SharedPreferences {
        val name = u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
            "",
            (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f879d.toInt()).toChar(),
            (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f87db.toInt()).toChar(),
            (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0df.toInt()).toChar()
        )
        val password = u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
            "",
            (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e075.toInt()).toChar(),
            (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b704.toInt()).toChar()
        )
        // The GeneralSecurityException and IOException declared above propagate uncaught to the
        // caller.
        return ContextHelper.createEncryptedPreferences(context, name, password)
    }
}
