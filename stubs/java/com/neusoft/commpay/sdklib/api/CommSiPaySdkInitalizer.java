// Stand-in for the payment SDK's initializer (com.neusoft.commpay.sdklib): the SDK is not here,
// so initialising it does nothing.
package com.neusoft.commpay.sdklib.api;

import android.content.Context;

public class CommSiPaySdkInitalizer {

    public static void initialize(Context context) {
    }
}
