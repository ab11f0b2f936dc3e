/*
 * Small replacement for a helper of the game driver library (com.modo.driverlibrary), which can't
 * be had here.
 */
package com.modo.driverlibrary.util;

import java.util.UUID;

/** One random session id for the whole run of the app. */
public class Session0Util {
    private static final Session0Util INSTANCE = new Session0Util();
    private final String sessionRandom = UUID.randomUUID().toString().replace("-", "");

    public static Session0Util getInstance() {
        return INSTANCE;
    }

    public String getSessionRandom() {
        return sessionRandom;
    }
}
