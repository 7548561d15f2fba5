/*
 * Single-method callback with no arguments, for implementers of hidList.
 */
package com.quadetix.museum.listener;

public interface HidListListener {
	public void hidList();
}
