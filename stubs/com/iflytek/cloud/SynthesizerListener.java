// Stand-in for the iFlytek cloud speech SDK, which no registry serves: the reading callbacks that
// SpeechSynthesizer reports to.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {
	void onSpeakBegin();

	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	void onSpeakPaused();

	void onSpeakResumed();

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onCompleted(SpeechError error);

	void onEvent(int eventType, int value1, int value2, Bundle extras);
}
