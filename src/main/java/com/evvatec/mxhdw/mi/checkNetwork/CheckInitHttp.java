/*
 * Empty class with no members or behaviour.
 */
package com.evvatec.mxhdw.mi.checkNetwork;

public class CheckInitHttp {
}
