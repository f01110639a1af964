// Stand-in for part of the CCB payment library (ccbpaylibrary), whose source is not here.
package renvevex.ccb.llbt.ccbpaylibrary.utils;

public interface PayResultCallback {
    void getSDKResult(String result);
}
