// Stand-in for the iFlytek cloud speech SDK, which no registry serves: the engine start callback.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
