// Stand-in for the Baidu map SDK, which is not available here.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay getOverlay();
}
