/*
 * Plain holder with public fields for a status string and a resource URL.
 */
package com.evvatec.mxhdw.mi.http;

public class UrlBean {
    public String status;
    public String resUrl;
}
