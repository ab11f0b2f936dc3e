/*
 * Small replacement for a bean of the game driver library (com.modo.driverlibrary), which can't be
 * had here: the fields the app reads, filled by Gson from the JS message data or the init answer.
 */
package com.modo.driverlibrary.bean;

public class CancellationProtectionBean {
    /** 1: disposal applied for, still in its protection time; 0: disposed. */
    public int isDispose;
    public String disposeTime;
}
