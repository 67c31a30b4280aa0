/*
 * Wraps a no-result block as an AsyncTask; doInBackground runs it and always returns null.
 */
package app.ble.session

import android.os.AsyncTask

internal class ActionAsyncTask(val block: () -> Unit) : AsyncTask<Void, Void, Void>() {
    public override fun doInBackground(vararg params: Void?): Void? {
        block()
        return null
    }
}
