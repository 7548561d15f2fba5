package com.quadetix.museum.listener;

/**
 * action is the key the observer was registered under in ObserverManager.
 */
public interface UiObserver {
	/***
	 * 
	 * @param action
	 *            界面传递过来的score
	 * @param status
	 *            网络 传递的状态
	 * @param data
	 *            传递的数据
	 * **/
	public void onReceiverNotify(int action, Object data, int status);
}
