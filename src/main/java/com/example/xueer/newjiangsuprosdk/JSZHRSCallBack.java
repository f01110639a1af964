/*
 * Callbacks passed to every page-opening method of JSZHRSSDK.
 */
package com.example.xueer.newjiangsuprosdk;

public interface JSZHRSCallBack {

    /**
     * 回调返回
     */
    void onJSZHRSReturn();

    /**
     * 返回结果
     */
    void onJSZHRSResult(String jsonResult);

}
