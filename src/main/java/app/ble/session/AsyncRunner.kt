/*
 * Builds and starts callback-driven AsyncTasks. The executor-less executeAsync defaults to
 * AsyncTask.THREAD_POOL_EXECUTOR. The other overload creates a CallbackAsyncTask and starts it on
 * the given executor.
 */
package app.ble.session

import android.os.AsyncTask

import java.util.concurrent.Executor

/**
 * The parameter order here differs from the CallbackAsyncTask constructor, which takes onSuccess
 * before onError, so swapping these arguments would misroute the callbacks.
 */
internal fun <T> createAsyncTask(
    block: () -> T,
    onError: (Throwable) -> Unit,
    onSuccess: (T) -> Unit,
): AsyncTask<Void, Void, T> = CallbackAsyncTask(block, onSuccess, onError)

internal fun <T> executeAsync(
    block: () -> T,
    onError: (Throwable) -> Unit,
    onSuccess: (T) -> Unit,
): AsyncTask<Void, Void, T> = executeAsync(
    AsyncTask.THREAD_POOL_EXECUTOR, block, onError, onSuccess)

internal fun <T> executeAsync(
    executor: Executor,
    block: () -> T,
    onError: (Throwable) -> Unit,
    onSuccess: (T) -> Unit,
): AsyncTask<Void, Void, T> = createAsyncTask(block, onError, onSuccess).executeOnExecutor(executor)
