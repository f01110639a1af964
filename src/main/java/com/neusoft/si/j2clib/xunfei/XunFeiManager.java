/*
 * Wraps a cloud speech recognizer as one shared instance for dictation. build stores the context
 * and a JSON settings string in static fields and constructs a new instance. Its init reads the
 * app ID from application meta-data, creates the recognizer and sets its parameters, taking
 * language, accent, end-of-speech silence and speech timeout from the settings when present.
 * startListening records the caller's listener and starts recognition. The recognizer listener
 * forwards volume and partial text to that listener, appends each partial to resultSentence, and
 * reports the whole sentence once end of speech has been seen and a final result arrives.
 */
package com.neusoft.si.j2clib.xunfei;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.neusoft.si.j2clib.base.obj.DictationResult;
import com.neusoft.si.j2clib.base.util.JsonUtil;
import com.neusoft.si.j2clib.base.util.StrUtil;

public class XunFeiManager {

    private static final String TAG = "XUN_FEI";

    private static XunFeiManager singleton;

    private SpeechRecognizer mIat;

    /**
     * Static and overwritten by both build and getSingleton; init runs inside build, so setup uses
     * the context passed to build.
     */
    private static Context mContext;

    /**
     * JSON text parsed in init; empty or unparsable text leaves every optional parameter at its
     * default.
     */
    private static String setting = "";

    private OnXunFeiListener mListener;

    /**
     * Grows across sessions until resetResultSentence clears it, so onOver receives everything
     * appended since the last reset.
     */
    private String resultSentence = "";

    private int resultVolume;

    /**
     * Set by onEndOfSpeech and cleared right after onOver fires; setOVER_FLAG lets callers change
     * it directly.
     */
    private boolean OVER_FLAG = false;

    public String getResultSentence() {
        return resultSentence;
    }

    private XunFeiManager() {
        init();
    }

    public static XunFeiManager getSingleton(Context context) {
        mContext = context;
        // Creates nothing: returns the instance last made by build, or null if build has not run
        // yet.
        return singleton;
    }

    public static XunFeiManager build(Context context, String setting1) {
        mContext = context;
        setting = setting1;
        // Each build replaces the shared instance, and init creates a fresh recognizer using the
        // settings just stored.
        singleton = new XunFeiManager();
        return singleton;
    }

    private void init() {

        String appId = getJ2CXunfeiAppID();
        // 初始化识别
        SpeechUtility.createUtility(mContext, "appid=" + appId);
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(mContext, new InitListener() {
			/**
			 * initListener初始化回调函数
			 */
            @Override
            public void onInit(int code) {
                // Any non-zero code means initialisation failed; it is only logged and setup
                // continues.
                if (code != 0) {
                    Log.e(TAG, "讯飞初始化失败，错误码：" + code);
                }
            }
        });
        // 获取参数
        JSONObject jsonObject;
        try {
            // Unparsable text throws and a null result is caught below; both become an empty
            // object, so the getString calls never run on null.
            jsonObject = JSON.parseObject(setting);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        // 清空语法和主题参数
        mIat.setParameter("cloud_grammar", null);
        mIat.setParameter("subject", null);

        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");

        if (StrUtil.isNotEmpty(jsonObject.getString("language"))) {
            // 设置语言
            mIat.setParameter("language", jsonObject.getString("language"));
        } else {
            mIat.setParameter("language", "zh_cn");
        }
        // 设置语言区域
        if (StrUtil.isNotEmpty(jsonObject.getString("accent"))) {
            // 设置语言区域
            mIat.setParameter("accent", jsonObject.getString("accent"));
        } else {
            mIat.setParameter("accent", "mandarin");
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "60000");

        // Settings such as {"eos":"2000"} give a 2000 ms back-end silence limit; otherwise it is
        // 60000.
        if(StrUtil.isNotEmpty(jsonObject.getString("eos"))){
            // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
            mIat.setParameter("vad_eos", jsonObject.getString("eos"));
        }else{
            // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
            mIat.setParameter("vad_eos", "60000");
        }

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");

        if(StrUtil.isNotEmpty(jsonObject.getString("speechTimeOut"))){
            // 设置超时时间
            mIat.setParameter("speech_timeout", jsonObject.getString("speechTimeOut"));
        }else {
            // 设置超时时间
            mIat.setParameter("speech_timeout", "60000");
        }

    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            resultVolume = i;
            mListener.onVolumeChange(resultVolume);
        }

        @Override
        public void onBeginOfSpeech() {

        }

        // 听完结束
        @Override
        public void onEndOfSpeech() {
            OVER_FLAG = true;
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            // The JSON result is decoded into DictationResult, and the first candidate (cw index
            // 0) of each ws entry is joined; entries whose first candidates are "he" and "llo"
            // give "hello". If decoding fails, ret keeps only what was appended before the
            // failure.
            String text = recognizerResult.getResultString();
            StringBuffer ret = new StringBuffer();
            //解析返回的结果
            DictationResult result = null;
            try {
                result = JsonUtil.decode(text, DictationResult.class);
                for (DictationResult.Words word : result.getWs()) {
                    String str = word.getCw().get(0).getW();
                    ret.append(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Partial text goes to the listener even when it is empty.
            mListener.onTempResult(ret.toString());
            resultSentence = resultSentence + ret;
            // Both the end-of-speech flag and the last-result flag b must be true before onOver
            // fires, and the flag is cleared so it fires once per end of speech.
            if(OVER_FLAG && b){
                mListener.onOver(resultSentence);
                OVER_FLAG = false;
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            mListener.onError(speechError);
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * 开始听写
     */
    public void startListening(OnXunFeiListener listener) {

        this.mListener = listener;
        // The same recognizer listener serves every session; only the outer listener it forwards
        // to is replaced on each call.
        mIat.startListening(mRecognizerListener);
    }

    /**
     * 停止听写
     */
    public void stopListening() {
        mIat.stopListening();
    }

    /**
     * 取消听写
     */
    public void cancelListening() {
        mIat.cancel();
    }

    public void resetResultSentence() {
        resultSentence = "";
    }

    /**
     * 获取讯飞Appid
     */
    private String getJ2CXunfeiAppID() {

        return getMetaDataFromApp("J2C_XUNFEI_APPID");
    }

    /**
     * 读取应用meta-data配置
     */
    private String getMetaDataFromApp(String key) {
        // Stays "" only when the package lookup throws; a key missing from the meta-data yields
        // null from Bundle.getString.
        String appid = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            appid = bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return appid;
    }

    public void setOVER_FLAG(boolean OVER_FLAG) {
        this.OVER_FLAG = OVER_FLAG;
    }
}
