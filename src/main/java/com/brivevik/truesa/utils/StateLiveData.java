/*
 * A LiveData of StateData that publishes each result as a new StateData. Each post method builds
 * it through one chained transition and hands it to postValue, so observers receive SUCCESS, ERROR
 * or ICryptoError states.
 */
package com.brivevik.truesa.utils;

import androidx.lifecycle.MutableLiveData;

import com.privito.icryptokit.iCryptoError.iCryptoError;

/**
 * manage state of live data using StateData.java class
 *
 * @param <T>
 */
public class StateLiveData<T> extends MutableLiveData<StateData<T>> {

    /**
     * postValue may be called from any thread and delivers on the main thread. If several posts
     * happen before that, observers see only the last one.
     */
    public void postError(String errorMessage) {
        postValue(new StateData<T>().error(errorMessage));
    }

    public void postError(String errorMessage, Boolean isVerificationFailed, T data) {
        postValue(new StateData<T>().error(errorMessage, isVerificationFailed, data));
    }

    public void postError(String errorMessage, Boolean isVerificationFailed) {
        postValue(new StateData<T>().error(errorMessage, isVerificationFailed));
    }



    public void postiCryptoError(iCryptoError iCryptoError) {
        postValue(new StateData<T>().iCryptoError(iCryptoError));
    }

    public void postiCryptoError(iCryptoError iCryptoError, String accessToken) {
        postValue(new StateData<T>().iCryptoError(iCryptoError, accessToken));
    }

    /**
     * A fresh StateData per post means no field carries over from an earlier result.
     */
    public void postSuccess(T data) {
        postValue(new StateData<T>().success(data));
    }
    public void postSuccess(T data, String accessToken) {
        postValue(new StateData<T>().success(data, accessToken));
    }
}
