// Stand-in for the payment SDK module (com.neusoft.commpay.sdklib): the order parameter of a payment.
package com.neusoft.commpay.sdklib.api;

public class CommPayParam {
    private String param;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
