// Stand-in for the iFlytek cloud speech SDK's SpeechSynthesizer, which no registry serves. It makes
// no sound and uses no network: startSpeaking reports onSpeakBegin, then onSpeakProgress in steps
// of 10% every 100 ms up to 100, then onCompleted(null), all on the main looper. Pausing holds the
// progress until resumed.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

	private static final long STEP_MS = 100;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SynthesizerListener mListener;
	private int mTextLength;
	private int mPercent;
	private boolean mBegun;
	private boolean mSpeaking;
	private boolean mPaused;

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			if (!mSpeaking || mPaused) {
				return;
			}
			if (!mBegun) {
				mBegun = true;
				mListener.onSpeakBegin();
			} else {
				mPercent += 10;
				mListener.onSpeakProgress(mPercent, 0, mTextLength * mPercent / 100);
				if (mPercent >= 100) {
					mSpeaking = false;
					mListener.onCompleted(null);
					return;
				}
			}
			mHandler.postDelayed(this, STEP_MS);
		}
	};

	private SpeechSynthesizer() {
	}

	/** The engine is ready at once: the listener hears onInit(0) on the main looper. */
	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			synthesizer.mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return synthesizer;
	}

	/** Voice settings have no effect here: no sound is made. */
	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		mHandler.removeCallbacks(mStep);
		mListener = listener;
		mTextLength = text == null ? 0 : text.length();
		mPercent = 0;
		mBegun = false;
		mPaused = false;
		mSpeaking = true;
		mHandler.post(mStep);
		return 0;
	}

	/** True from startSpeaking until completed or stopped, paused included. */
	public boolean isSpeaking() {
		return mSpeaking;
	}

	public void pauseSpeaking() {
		if (mSpeaking && !mPaused) {
			mPaused = true;
			mHandler.removeCallbacks(mStep);
			mListener.onSpeakPaused();
		}
	}

	public void resumeSpeaking() {
		if (mSpeaking && mPaused) {
			mPaused = false;
			mListener.onSpeakResumed();
			mHandler.postDelayed(mStep, STEP_MS);
		}
	}

	public void stopSpeaking() {
		mSpeaking = false;
		mPaused = false;
		mHandler.removeCallbacks(mStep);
	}

	public boolean destroy() {
		stopSpeaking();
		mListener = null;
		return true;
	}
}
