/*
 * Single-method generic callback: a producer hands one value of type T to accept.
 */
package com.calsavan.callback;

public interface DataCallback<T> {
    void accept(T data);
}
