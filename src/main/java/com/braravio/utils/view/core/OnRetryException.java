/*
 * Listener called when the user taps the error view to retry loading.
 */
package com.braravio.utils.view.core;

/**
 * 重试加载的回调
 */
public interface OnRetryException {
    public void onRetryException();
}
