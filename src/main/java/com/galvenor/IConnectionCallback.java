/*
 * Reports the result of a server connection: onSuccess, or onError with a message.
 */
package com.galvenor;

public interface IConnectionCallback {
    void onSuccess();
    void onError(String message);
}
