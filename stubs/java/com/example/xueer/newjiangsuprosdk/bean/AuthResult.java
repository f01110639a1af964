// Stand-in for part of the Jiangsu human resources and social security SDK (newjiangsuprosdk), whose
// source is not here: the Alipay authorisation result map (resultStatus, result, memo) as a bean.
package com.example.xueer.newjiangsuprosdk.bean;

import java.util.Map;

public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
