/*
 * Declares an empty interface that defines no methods.
 */
package com.braravio.utils.http;

public interface ITDJPushReceiveCallback {
}
