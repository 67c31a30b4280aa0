/*
 * Holds the result of one asynchronous operation as a status plus payload, error text,
 * verification flag, access token and crypto error. Each transition method overwrites the status
 * on this same instance and returns it, so calls can be chained, as in new
 * StateData<T>().success(d). Transitions change only the fields they name. Any other field keeps
 * whatever an earlier call stored, so readers should check getStatus before trusting the other
 * getters.
 */
package com.brivevik.truesa.utils;

import com.privito.icryptokit.iCryptoError.iCryptoError;

public class StateData<T> {

    /**
     * Only the constructor sets CREATED. ICryptoError is the status used when the iCryptoError
     * field is filled.
     */
    public enum DataStatus {CREATED, SUCCESS, ERROR, ICryptoError, LOADING, COMPLETE}

    private DataStatus status;
    private T data;
    private String errorMessage;
    /**
     * Boxed, so it stays null until a two- or three-argument error overload sets it. No transition
     * resets it.
     */
    private Boolean isVerificationFailed;
    /**
     * Set only by the two-argument success and iCryptoError overloads and never cleared, so a
     * later loading() keeps the old token.
     */
    private String accessToken;
    private iCryptoError iCryptoError;

    public StateData() {
        this.status = DataStatus.CREATED;
        this.data = null;
        this.errorMessage = null;
    }

    public StateData<T> loading() {
        this.status = DataStatus.LOADING;
        this.data = null;
        this.errorMessage = null;
        return this;
    }

    public StateData<T> success(T data) {
        this.status = DataStatus.SUCCESS;
        this.data = data;
        this.errorMessage = null;
        return this;
    }

    public StateData<T> success(T data, String accessToken) {
        this.status = DataStatus.SUCCESS;
        this.data = data;
        this.errorMessage = null;
        this.accessToken = accessToken;
        return this;
    }

    /**
     * Leaves errorMessage untouched: after error("x") then error(), getError still returns "x".
     */
    public StateData<T> error() {
        this.status = DataStatus.ERROR;
        this.data = null;
        return this;
    }

    public StateData<T> error(T data) {
        this.status = DataStatus.ERROR;
        this.data = data;
        return this;
    }

    public StateData<T> error(String errorMessage) {
        this.status = DataStatus.ERROR;
        this.data = null;
        this.errorMessage = errorMessage;
        return this;
    }

    public StateData<T> error(String errorMessage, Boolean isVerificationFailed) {
        this.status = DataStatus.ERROR;
        this.data = null;
        this.errorMessage = errorMessage;
        this.isVerificationFailed = isVerificationFailed;
        return this;
    }

    public StateData<T> error(String errorMessage, Boolean isVerificationFailed, T data) {
        this.status = DataStatus.ERROR;
        this.data = data;
        this.errorMessage = errorMessage;
        this.isVerificationFailed = isVerificationFailed;
        return this;
    }

    /**
     * Clears data but keeps any earlier errorMessage, isVerificationFailed and accessToken.
     */
    public StateData<T> iCryptoError(iCryptoError iCryptoError) {
        this.status = DataStatus.ICryptoError;
        this.data = null;
        this.iCryptoError = iCryptoError;
        return this;
    }

    public StateData<T> iCryptoError(iCryptoError iCryptoError, String accessToken) {
        this.status = DataStatus.ICryptoError;
        this.data = null;
        this.iCryptoError = iCryptoError;
        this.accessToken = accessToken;
        return this;
    }


    /**
     * Changes only status, so after success(d).complete() getData still returns d.
     */
    public StateData<T> complete() {
        this.status = DataStatus.COMPLETE;
        return this;
    }

    public DataStatus getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getError() {
        return errorMessage;

    }

    public Boolean getIsVerificationFailed() {
        return isVerificationFailed;
    }

    public String getAccessToken() {
        return accessToken;

    }

    public com.privito.icryptokit.iCryptoError.iCryptoError getICryptoError() {
        return iCryptoError;

    }

    /**
     * The access token is left out of this text.
     */
    @Override
    public String toString() {
        return "StateData{" +
                "status=" + status +
                ", data=" + data +
                ", errorMessage='" + errorMessage + '\'' +
                ", isVerificationFailed=" + isVerificationFailed +
                ", iCryptoError=" + iCryptoError +
                '}';
    }
}
