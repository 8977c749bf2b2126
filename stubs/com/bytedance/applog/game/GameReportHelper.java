/* Stand-in for the AppLog SDK's game events: each becomes an AppLog.onEventV3 event with its parameters. */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {

    public static void onEventLogin(String method, boolean isSuccess) {
        report("login", "method", method, "is_success", isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        report("register", "method", method, "is_success", isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        report("purchase", "content_type", contentType, "content_name", contentName, "content_id", contentId,
                "content_num", contentNumber, "payment_channel", paymentChannel, "currency", currency,
                "is_success", isSuccess, "currency_amount", currencyAmount);
    }

    public static void onEventUpdateLevel(int level) {
        report("level_up", "level", level);
    }

    public static void onEventCreateGameRole(String roleId) {
        report("create_role", "role_id", roleId);
    }

    private static void report(String event, Object... keysAndValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                params.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AppLog.onEventV3(event, params);
    }
}
