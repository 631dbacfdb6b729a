package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback: onSuccess(result), onCancel(), and onError() on
 * error.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError();
}
