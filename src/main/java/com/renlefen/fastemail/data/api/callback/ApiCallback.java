package com.renlefen.fastemail.data.api.callback;

/**
 * Only onSuccess must be implemented. The other two callbacks do nothing unless overridden.
 */
public abstract class ApiCallback<T> {

    public abstract void onSuccess(T data);

    public void onSuccessWithMessage(T data, String message) {}

    public void onError(String message) {}
}
