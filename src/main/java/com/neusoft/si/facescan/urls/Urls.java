/*
 * Relative request paths referenced by the Retrofit GET annotations in the network interfaces.
 */
package com.neusoft.si.facescan.urls;

public class Urls {

    public static final String pAuth = "/passport3/pub/auth";

    public static final String fAuth = "/passport3/pub/fauth";

    public static final String fReg = "/passport3/pub/reg/face";

    public static final String exist = "/passport3/pub/exist";
}
