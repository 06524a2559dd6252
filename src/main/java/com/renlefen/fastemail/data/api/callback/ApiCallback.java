package com.renlefen.fastemail.data.api.callback;

/**
 * Only onSuccess must be implemented. The other callbacks do nothing unless overridden; a failure
 * reported with its data reaches onFailure(message) as well.
 */
public abstract class ApiCallback<T> {

    public abstract void onSuccess(T data);

    public void onSuccessWithMessage(T data, String message) {}

    public void onFailure(String message) {}

    public void onFailure(T data, String message) {
        onFailure(message);
    }
}
