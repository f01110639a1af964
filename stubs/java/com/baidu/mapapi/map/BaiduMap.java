// Stand-in for the Baidu map SDK, which is not available here: a map that draws nothing and only
// hands back the markers added to it.
package com.baidu.mapapi.map;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setMapStatus(MapStatusUpdate update) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        return options.getOverlay();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void showInfoWindow(InfoWindow infoWindow) {
    }

    public void clear() {
    }
}
