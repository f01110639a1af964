// Stand-in for the CCB shared wallet (purse) SDK, which is not available here.
package com.purse.ccbsharedpursesdk.message;

public interface CcbPayResultListener {
    void sendMessage(String message);
}
