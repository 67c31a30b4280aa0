package com.brivevik.truesa.utils;

import android.content.Context;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.SocketInternetObservingStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Using this class you can verify if internet is available on the device.
 */
public class NetworkChecker {

    private Disposable networkCheckDisposable;

    /**
     * Checks internet availability and notify the callback with a boolean result
     *
     * @param callback the callback to receive the result
     */
    public void checkInternetConnectivity(Context context,NetworkCheckCallback callback) {

        // Disposes of any earlier check so that only the latest request reports to a callback.
        if (networkCheckDisposable != null && !networkCheckDisposable.isDisposed()) {
            networkCheckDisposable.dispose();
        }

        // Each check opens a socket to the host on port 80. If it does not connect within 4000 ms,
        // the result is false.
        final InternetObservingSettings settings = InternetObservingSettings.builder()
                .host("www.google.com")
                .port(80)
                .timeout(4000)
                .interval(4000)
                .strategy(new SocketInternetObservingStrategy())
                .build();

        // The network work runs on the io scheduler, and the callback always runs on the main
        // thread.
        networkCheckDisposable = ReactiveNetwork.checkInternetConnectivity(settings)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        isConnected -> {
                            // A null callback is allowed; the result is then dropped.
                            if (callback != null) {
                                callback.onResult(isConnected);
                            }
                        },
                        error -> {
                            if (callback != null) {
                                callback.onError(error);
                            }
                        }
                );
    }

    /**
     * Cleans up resources (disposables) to prevent memory leaks.
     */
    public void dispose() {
        // Safe to call repeatedly or before any check; it does nothing when there is nothing to
        // dispose.
        if (networkCheckDisposable != null && !networkCheckDisposable.isDisposed()) {
            networkCheckDisposable.dispose();
        }
    }


    /**
     * Callback interface for network check result
     */
    public interface NetworkCheckCallback {
        void onResult(boolean isConnected);
        void onError(Throwable error);
    }

}
