/*
 * Small replacement for a bean of the game driver library (com.modo.driverlibrary), which can't be
 * had here: the fields the app reads, filled by Gson from the JS message data or the init answer.
 */
package com.modo.driverlibrary.bean;

import java.util.ArrayList;

public class LoadVideoBean {
    private ArrayList<String> tag;

    public ArrayList<String> getTag() {
        return tag;
    }
}
