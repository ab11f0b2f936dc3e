/*
 * Small replacement for a bean of the game driver library (com.modo.driverlibrary), which can't be
 * had here: the fields the app reads, filled by Gson from the JS message data or the init answer.
 */
package com.modo.driverlibrary.bean;

public class ModoPlayGameVideoBean {
    public String path;
}
