/*
 * Callbacks a voice-input view receives: speech ready, begin and end, text results, int error
 * codes, network state and toast messages, plus a Context accessor.
 */
package com.quanorio.xianyou.buyer.activity.voice.view;

import android.content.Context;

public interface IVoiceView {

    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onError(int error);

    void onResults(String results);

    void onReadyForSpeech();

    // 网络状态
    void onNetState(boolean isNetConnected);

    void onShowErrorToast(String tip);

    void onShowSuccToast(String tip);

    Context getContext();
}
