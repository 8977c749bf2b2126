/*
 * Looks up resource ids by name at runtime in the app's own package, so code can reach layouts,
 * views, strings, styles, dimens and drawables without compiled R references, and builds plain
 * layout params.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ResourceUtils {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers must check
     * for 0 before inflating.
     */
    public static int getLayoutId(Context context, String name){
        return context.getResources().getIdentifier(name,"layout",context.getPackageName());
    }

    public static int getId(Context context,String name){
        return context.getResources().getIdentifier(name,"id",context.getPackageName());
    }

    public static int getStringId(Context context,String name){
        return context.getResources().getIdentifier(name,"string",context.getPackageName());
    }

    public static int getStyleId(Context context,String name){
        return context.getResources().getIdentifier(name,"style",context.getPackageName());
    }

    public static int getDimenId(Context context,String name){
        return context.getResources().getIdentifier(name,"dimen",context.getPackageName());
    }

    /**
     * Width and height take pixel sizes or MATCH_PARENT/WRAP_CONTENT.
     */
    public static final RelativeLayout.LayoutParams createRelativeLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    public static final FrameLayout.LayoutParams createLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    /**
     * Returns 0 for an unknown drawable name, as the other lookups do.
     */
    public static int getDrawableId(Context context, String iconName) {
        return context.getResources().getIdentifier(iconName,"drawable",context.getPackageName());
    }
}
