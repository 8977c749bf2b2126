/*
 * Keeps at most one FloatBallMgr behind an app-wide singleton. showFloatMenu creates it once from
 * a context, and hideFloatMenu removes its window and drops it so the next show builds a fresh
 * one. setPointShow forwards to it only while one exists. The static point handler and runnable
 * are only cleared here, on hide.
 */
package com.zendeno.feiyousdk.widget;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zendeno.feiyousdk.widget.Float.FloatBallMgr;

public class FloatMenuManager {
    private boolean register = false;
    private static FloatMenuManager mFloatMenuManager;
    private FloatBallMgr floatBallMgr;

    public static  Handler pointHandler;
    public static  Runnable pointRunnable;
    private static String Tag = "showPoint";

    private FloatMenuManager(){}

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static FloatMenuManager getInstance(){
        if (mFloatMenuManager == null){
            synchronized (FloatMenuManager.class){
                if (mFloatMenuManager == null){
                    mFloatMenuManager = new FloatMenuManager();
                }
            }
        }
        return mFloatMenuManager;
    }



    /**
     * Later calls are ignored while an instance exists, even one built from a context with no
     * Activity, which has no window.
     */
    public void showFloatMenu(Context context){
        if (floatBallMgr == null){
            floatBallMgr = new FloatBallMgr(context);
        }
    }

    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    private static final int delay = 5 * 60 * 1000;

    private void checkPoint(Context context){
        Log.e(Tag,"查询红点显示------------");
    }



    public void hideFloatMenu(){
        if(floatBallMgr != null){
            floatBallMgr.removeFloatball();
            floatBallMgr = null;
        }
        Log.e(Tag,"移除pointRunnable------------");
        if (pointHandler != null) {
            pointHandler.removeCallbacks(pointRunnable);
        }
    }


    public void setPointShow() {
        Log.e(Tag, "显示红包红点------------");
        if (floatBallMgr != null) {
            floatBallMgr.showPoint();
        }
    }

    /**
     * Only stores the flag; the rest of this class does not read it.
     */
    public void setRegister(boolean register) {
        this.register = register;
    }
}
