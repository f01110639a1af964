// Stand-in for the CCB (China Construction Bank) payment SDK, which is not available here.
package com.ccb.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {
    void onSuccess(Map<String, String> result);

    void onFailed(String message);
}
