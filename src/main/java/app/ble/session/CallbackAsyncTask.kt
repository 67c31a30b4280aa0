package app.ble.session

import android.os.AsyncTask

internal class CallbackAsyncTask<T>(
    private val block: () -> T,
    private val onSuccess: (T) -> Unit,
    private val onError: (Throwable) -> Unit,
) : AsyncTask<Void, Void, T>() {
    private lateinit var error: Throwable

    public override fun doInBackground(vararg params: Void?): T? {
        return try {
            block()
        } catch (e: Throwable) {
            error = e
            null
        }
    }

    public override fun onPostExecute(result: T) {
        if (result != null) {
            onSuccess(result)
        } else {
            // A null result means the block failed and stored its throwable
            onError(error)
        }
    }
}
