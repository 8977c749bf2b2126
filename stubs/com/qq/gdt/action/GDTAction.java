/*
 * Stand-in for the GDT (Tencent ads) conversion-tracking SDK's entry point; no registry here serves
 * that SDK and its service can't be reached. It keeps and logs what it is told: actions are kept
 * once init has run, as "TYPE {params}", readable through getReported().
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {

    private static final List<String> reported = new ArrayList<>();
    private static String actionSetId;
    private static boolean started;

    public static synchronized void init(Context context, String actionSetId, String secretKey, ChannelType type, String channel) {
        // secretKey is ignored here, while the real SDK needs it together with the action set id
        // in order to report actions.
        GDTAction.actionSetId = actionSetId;
        Log.i("GDTAction", "init " + actionSetId + " " + type + " channel=" + channel);
    }

    public static synchronized void start() {
        started = actionSetId != null;
        Log.i("GDTAction", "start " + started);
    }

    public static void logAction(String type) {
        logAction(type, new JSONObject());
    }

    public static synchronized void logAction(String type, JSONObject params) {
        if (actionSetId == null) {
            Log.w("GDTAction", "not initialised, dropped " + type);
            return;
        }
        reported.add(type + " " + params);
        Log.i("GDTAction", type + " " + params);
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    public static synchronized List<String> getReported() {
        return new ArrayList<>(reported);
    }
}
