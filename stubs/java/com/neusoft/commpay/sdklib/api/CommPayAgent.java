// Stand-in for the payment SDK module (com.neusoft.commpay.sdklib): the result callbacks of a payment.
package com.neusoft.commpay.sdklib.api;

import java.util.Map;

public abstract class CommPayAgent {
    public abstract void onSuccess(Map<String, String> data);

    public abstract void onDealing();

    public abstract void onCancel();

    public abstract void onError(String error);
}
