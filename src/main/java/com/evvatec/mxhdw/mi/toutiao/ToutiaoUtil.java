/*
 * Empty class with no members or behaviour.
 */
package com.evvatec.mxhdw.mi.toutiao;

public class ToutiaoUtil {
}
