/*
 * Groups four nested callback interfaces with the same signature, onSuccess(latitude, longitude),
 * latitude first; they differ only in type name, so a class implementing more than one has a
 * single onSuccess serving all of them.
 */
package com.quadetix.museum.listener;

public class LocationSuccessListener {

	/*
	 * 定位成功的监听器 用以判断第一次定位成功
	 */
	public interface LocationPFListener {
		public void onSuccess(double latitude, double longitude);
	}

	/*
	 * 定位成功监听器 用以判断室外模式
	 */
	public interface LocationPRListener {
		public void onSuccess(double latitude, double longitude);
	}

	/*
	 * 定位成功的监听器 用以判断进入全景的动画消失
	 */
	public interface LocationPHListener {
		public void onSuccess(double latitude, double longitude);
	}

	/*
	 * 定位成功的监听器 用以判断已在全景图上
	 */
	public interface LocationPAListener {
		public void onSuccess(double latitude, double longitude);
	}
}
