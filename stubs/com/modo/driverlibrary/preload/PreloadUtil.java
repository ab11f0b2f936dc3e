/*
 * Small replacement for a helper of the game driver library (com.modo.driverlibrary), which can't
 * be had here.
 */
package com.modo.driverlibrary.preload;

public class PreloadUtil {
    /** Folder of the game's preloaded files under the app's files, ending in "/"; JConnectN sets it. */
    public static String preloadPath;
}
