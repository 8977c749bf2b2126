/* Stand-in for the GDT (Tencent ads) SDK's action helpers: reports through GDTAction. */
package com.qq.gdt.action;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtils {

    public static void onRegister(String method, boolean success) {
        try {
            GDTAction.logAction("REGISTER", new JSONObject().put("method", method).put("success", success));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
