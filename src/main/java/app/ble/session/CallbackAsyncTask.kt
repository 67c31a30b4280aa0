package app.ble.session

import android.os.AsyncTask

internal class CallbackAsyncTask<T>(
    private val block: () -> T,
    private val onSuccess: (T) -> Unit,
    private val onError: (Throwable) -> Unit,
) : AsyncTask<Void, Void, T>() {
    private var error: Throwable? = null

    public override fun doInBackground(vararg params: Void?): T? {
        return try {
            block()
        } catch (e: Throwable) {
            error = e
            null
        }
    }

    public override fun onPostExecute(result: T) {
        val failure = error
        if (failure == null) {
            onSuccess(result)
        } else {
            // A stored throwable means the block failed; a null result alone may be a success
            onError(failure)
        }
    }
}
