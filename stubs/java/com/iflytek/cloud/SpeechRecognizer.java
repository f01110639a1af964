// Stand-in for the iFlytek speech (MSC) SDK, which is not available here: the recognition service
// cannot be reached, so every dictation ends with a network error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(20001, "无有效的网络连接"));
            }
        });
        return 0;
    }

    public void stopListening() {
    }

    public void cancel() {
    }
}
