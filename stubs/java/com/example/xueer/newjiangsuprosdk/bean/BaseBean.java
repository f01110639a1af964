// Stand-in for part of the Jiangsu human resources and social security SDK (newjiangsuprosdk), whose source is not here.
package com.example.xueer.newjiangsuprosdk.bean;

public class BaseBean {
    private String appcode;

    public String getAppcode() {
        return appcode;
    }
}
