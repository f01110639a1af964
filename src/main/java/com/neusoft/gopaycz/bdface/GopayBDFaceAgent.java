package com.neusoft.gopaycz.bdface;

import com.neusoft.gopaycz.bdface.data.BdbPhotoCompareResponse;

/**
 * 百度人脸识别的代理类，使用时必须继承此类
 */
public class GopayBDFaceAgent {

    /**
     * 百度人脸识别成功之后的回调方法
     * @param response 成功服务器数据
     */
    public void onAsyncSuccess(BdbPhotoCompareResponse response) {
        //默认空实现，子类重写此方法
    }

    /**
     * 取消百度人脸识别的回调方法
     */
    public void onCancel() {
        //默认空实现，子类重写此方法
    }

    /**
     * 百度人脸识别失败的回调方法
     * @param message 错误描述信息
     */
    public void onFail(String message) {
        //默认空实现，子类重写此方法
    }
}
