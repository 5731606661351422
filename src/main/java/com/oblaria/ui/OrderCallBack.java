/*
 * Callback contract: one method takes a message, another a message and object.
 */
package com.oblaria.ui;

public interface OrderCallBack {
    void executeCallBack(Object msg);
    void callBack(Object msg, Object obj);

}
