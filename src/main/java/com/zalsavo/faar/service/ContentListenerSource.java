/*
 * Lets a caller register a Callback2 that will receive values of type T.
 */
package com.zalsavo.faar.service;

public interface ContentListenerSource<T> {

    void addListener(Callback2<T> listener);

}
