package app.ble.session

/** Receives the result of an asynchronous step. */
interface ResultListener<T> {
    fun onResult(value: T)
}
