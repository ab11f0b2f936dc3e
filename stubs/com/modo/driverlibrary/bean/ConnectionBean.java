/*
 * Small replacement for a bean of the game driver library (com.modo.driverlibrary), which can't be
 * had here: the fields the app reads, filled by Gson from the JS message data or the init answer.
 */
package com.modo.driverlibrary.bean;

public class ConnectionBean {
    /** The JS call this bean answers, and its id, both sent back with the reply. */
    public final String func;
    public final String callbackId;

    public ConnectionBean(String func, String callbackId) {
        this.func = func;
        this.callbackId = callbackId;
    }
}
