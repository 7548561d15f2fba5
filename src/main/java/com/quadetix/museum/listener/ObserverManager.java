/*
 * Process-wide publish and subscribe hub: observers register per integer action, and notifyUi
 * posts a Runnable to the main looper that hands action, data and status to each observer
 * registered for that action. The single instance is created lazily by getInstence; addObserver
 * and deleteObserver are synchronized on it, while notifyUi and clear touch the map without
 * locking. The SUCCESS to BUSINESS_E constants give integer codes that nothing in this class
 * reads.
 */
package com.quadetix.museum.listener;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.quadetix.museum.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class ObserverManager {
	/**
	 * 获取成功
	 */
	public static final int SUCCESS = 0;

	/**
	 * 开始
	 */
	public static final int START = 1;

	/**
	 * 成功完成
	 */
	public static final int FINISH = 2;

	/**
	 * 失败
	 */
	public static final int FAILURE = 3;

	/**
	 * 网络变化
	 */
	public static final int NETCHANGE = 4;

	/**
	 * 业务处理错误
	 */
	public static final int BUSINESS_E = 5;

	private static final String TAG = ObserverManager.class.getSimpleName();
	private static ObserverManager manager;

	/**
	 * Maps each action to its observers; deleteObserver drops an action's key once its list
	 * empties, and addObserver keeps each list free of duplicates.
	 */
	private HashMap<Integer, ArrayList<UiObserver>> observers = new HashMap<Integer, ArrayList<UiObserver>>();

	/**
	 * Bound to the main looper, so every observer callback runs on the UI thread whichever thread
	 * calls notifyUi.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized lazy creation, so concurrent first calls still share one instance.
	 */
	public static synchronized ObserverManager getInstence() {
		if (manager == null) {
			manager = new ObserverManager();
		}
		return manager;
	}

	/**
	 * 向图层JAVA代码中添加通知处理
	 * 
	 * @param action
	 *            监听后提提条件
	 * @param o
	 *            UI层实现的LayerObserver
	 * */
	public synchronized void addObserver(int action, UiObserver o) {
		if (o == null) {
			throw new NullPointerException();
		}
		ArrayList<UiObserver> observerList = observers.get(action);
		if (observerList == null) {
			observerList = new ArrayList<UiObserver>();
			observers.put(action, observerList);
		}

		// contains uses equals, so adding the same observer twice for one action registers it once
		// and it gets each notification once.
		if (!observerList.contains(o)) {
			observerList.add(o);
		}
		AppLog.printD(TAG, "addObserver：observerSize:" + observers.size()
				+ "---action:" + action + "---observer:" + o.toString());
	}

	/**
	 * 取消 添加的通知
	 * */
	public synchronized void deleteObserver(int action, UiObserver o) {
		if (observers == null || !observers.containsKey(action)) {
			return;
		}
		ArrayList<UiObserver> observerList = observers.get(action);
		if (observerList != null) {
			observerList.remove(o);
		}
		AppLog.printD(TAG, "deleteObserver:" + observers.size()
				+ "---observer:" + o);
		// Removing the empty list means a later notifyUi for this action finds null and posts
		// nothing.
		if (observerList == null || observerList.isEmpty()) {
			observers.remove(action);
		}
	}

	public void clear() {
		if (observers == null) {
			return;
		}
		observers.clear();
	}

	/**
	 * 界面回调接口
	 */
	public void notifyUi(final int action, final Object data, final int status) {
		// The list is fetched now but copied only when the Runnable runs, so observers added or
		// removed for this action before then are taken into account.
		final ArrayList<UiObserver> observerList = observers.get(action);
		if (observerList != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {

					// An exception from one observer ends delivery to the rest; it is only logged.
					// A copy is walked, so an observer may add or delete observers in its callback.
					try {
						for (UiObserver ob : new ArrayList<UiObserver>(observerList)) {
							AppLog.printE(TAG, TAG + "uiObserver: = "
									+ ob.toString());
							ob.onReceiverNotify(action, data, status);
						}
					} catch (Exception e) {
						AppLog.printE(TAG, TAG
								+ "----Exception:uiObserver: = "
								+ e.toString());
						e.printStackTrace();
					}
				}
			});

		}
	}

}
