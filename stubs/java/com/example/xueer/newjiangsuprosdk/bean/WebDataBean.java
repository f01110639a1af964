// Stand-in for part of the Jiangsu human resources and social security SDK (newjiangsuprosdk), whose source is not here.
package com.example.xueer.newjiangsuprosdk.bean;

public class WebDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
