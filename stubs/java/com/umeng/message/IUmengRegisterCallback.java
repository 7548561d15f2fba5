/*
 * Stand-in for the Umeng push SDK's IUmengRegisterCallback (com.umeng.message), written from the
 * app's callers: told the device's registration id once push is enabled.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
