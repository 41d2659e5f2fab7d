package com.calsavan.callback;

public interface Callback2<T> {
    void accept(T data);
}
