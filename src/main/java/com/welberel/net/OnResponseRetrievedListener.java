/*
 * Callback that receives a response as a single string.
 */
package com.welberel.net;

public interface OnResponseRetrievedListener {
    void onResponse(String response);
}
