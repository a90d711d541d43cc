/*
 * Single-method callback that receives one value of type T.
 */
package com.zalsavo.faar.service;

public interface Callback2<T> {
    void accept(T t);
}
