package com.quadetix.museum.listener;

/**
 * 音频管理器
 * 
 * @ClassName AudioProcessListener
 * 
 */
public interface AudioProcessListener {

	/**
	 * 
	 * 播放音频
	 */
	public void start();

	/**
	 * 
	 * 销毁Mediaplayer
	 */
	public void stop();
}
