package com.ralnevio.facesdk.callback;


/**
 * Result of a person database request.
 */
public interface PersonDBCallback<T> {
    void onSuccess(T result);

    void onFailure(String error);
}
