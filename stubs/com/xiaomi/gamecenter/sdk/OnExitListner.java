/*
 * Plain stand-in for the Xiaomi game center SDK (sign-in, billing, exit), which can't be had here.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
