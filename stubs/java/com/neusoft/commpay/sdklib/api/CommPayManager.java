// Stand-in for the payment SDK module (com.neusoft.commpay.sdklib): its cashier and payment channels
// are not here, so a payment is never made and the agent hears the error path.
package com.neusoft.commpay.sdklib.api;

import android.content.Context;

public class CommPayManager {
    public static void run(Context context, CommPayAgent agent, CommPayParam param) {
        agent.onError("支付组件不可用");
    }
}
