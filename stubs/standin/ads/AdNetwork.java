/*
 * Only two statics are kept, the app id and a started flag: init and then start must both run with
 * a non-empty id before load answers onLoaded, and destroy clears the flag again.
 */
package standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Stand-in for the rewarded-video ad network (CSJ) behind com.zendeno.ads.RewardVideoAdUtils.
 * It serves no real ads: a loaded "video" is a plain dialog that "plays" for PLAY_MILLIS on the
 * main looper, then closes and grants its reward. Loading fails through the listener while the
 * network was not initialised and started, or for an empty placement id.
 */
public final class AdNetwork {
    public static final long PLAY_MILLIS = 2000;
    public static final int ERROR_NOT_STARTED = 40000;
    public static final int ERROR_NO_PLACEMENT = 40001;

    private static String sAppId;
    private static boolean sStarted;

    public interface LoadListener {
        void onLoaded(RewardVideo video);

        void onError(int code, String msg);
    }

    public interface PlayListener {
        void onRewarded(String placementId);
    }

    private AdNetwork() {
    }

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    public static void start() {
        sStarted = !TextUtils.isEmpty(sAppId);
    }

    public static void destroy() {
        sStarted = false;
    }

    /** Answers on the main looper. */
    public static void load(String placementId, LoadListener listener) {
        boolean started = sStarted;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) {
                listener.onError(ERROR_NOT_STARTED, "ad network not initialised");
            } else if (TextUtils.isEmpty(placementId)) {
                listener.onError(ERROR_NO_PLACEMENT, "empty placement id");
            } else {
                listener.onLoaded(new RewardVideo(placementId));
            }
        });
    }

    public static final class RewardVideo {
        private final String mPlacementId;

        RewardVideo(String placementId) {
            mPlacementId = placementId;
        }

        public void show(Activity activity, PlayListener listener) {
            Dialog screen = new Dialog(activity);
            TextView text = new TextView(activity);
            text.setText("AD " + mPlacementId);
            screen.setContentView(text);
            screen.setCancelable(false);
            screen.show();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                screen.dismiss();
                listener.onRewarded(mPlacementId);
            }, PLAY_MILLIS);
        }
    }
}
