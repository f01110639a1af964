// Stand-in for the Baidu location SDK, which is not available here.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
