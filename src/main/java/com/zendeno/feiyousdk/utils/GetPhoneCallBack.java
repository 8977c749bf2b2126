/*
 * Callback that receives an error code with a message.
 */
package com.zendeno.feiyousdk.utils;

public interface GetPhoneCallBack {
	void GetPhoneCallBack(int errorCode, String message);
}
