/*
 * Sizes a dialog's window from a design size given in dp-like units, keeps the design's aspect
 * ratio, caps it to a fraction of the screen, centres it and makes it ignore touches outside.
 */
package com.zendeno.feiyousdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class DialogAdjust {
	/**
	 * Multiplies by display density and truncates, e.g. 300 at density 2.0 gives 600 px.
	 */
	private static int cssPx2AndPx(Context context, int cssPx) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (cssPx * scale);
	}

	public static void adjust(Dialog dialog, int cssWidth, int cssHeight) {
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();

		// Portrait fixes the width first, landscape the height; the other side follows the
		// cssWidth:cssHeight ratio, so the divisor passed in must be non-zero.
		if (CommonUtil.getScreenDirection(dialog.getContext()) == Configuration.ORIENTATION_PORTRAIT) {
			// Example: cssWidth 300 at density 2 is 600, screen 1080 gives 925, so width 600 and
			// height 600*400/300 = 800 for cssHeight 400.
			layoutParams.width = Math.min(
					cssPx2AndPx(dialog.getContext(), cssWidth),
					CommonUtil.getWidthMetrics(dialog.getContext()) * 6 / 7);
			layoutParams.height = layoutParams.width * cssHeight / cssWidth;
		} else {
			layoutParams.height = Math.min(
					cssPx2AndPx(dialog.getContext(), cssHeight),
					CommonUtil.getHeightMetrics(dialog.getContext()) * 5 / 6);
			layoutParams.width = layoutParams.height * cssWidth / cssHeight;
		}
        layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);
		dialog.setCanceledOnTouchOutside(false);
	}
}
