/*
 * Callbacks for one dictation session: an error, a volume change, partial text and the final text.
 */
package com.neusoft.si.j2clib.xunfei;

import com.iflytek.cloud.SpeechError;

/**
 * 听写回调
 */
public interface OnXunFeiListener {

    void onError(SpeechError error);

    void onVolumeChange(int volume);

    void onTempResult(String result);

    void onOver(String result);
}
