/*
 * Receives one location result, with coordinates as decimal strings, or a failure message.
 */
package com.quarotra.neusoft.si.j2cplugin_geoori.geo;

public interface GetLocationCallback {
   void onSuccess(String longitude, String latitude);
   void onFail(String msg);
}
