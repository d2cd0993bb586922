/*
 * A one-method listener that receives a single result of type T.
 */
package com.quararen.ut.callback;

public interface Callback<T> {
    void onCall(T result);
}
