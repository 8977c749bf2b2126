/*
 * One static instance wraps the ad network's static calls, so every caller shares a single network
 * state, and destroyAds tears it down for all of them. requestAd chains loading into playing: a
 * loaded video is shown at once on the given activity. A reward reports success with code 0 and
 * the rewarded placement, and a load error reports failure with the network's code and message.
 */
package com.zendeno.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.ads.AdNetwork;

/**
 * Rewarded videos from the ad network: init with the app id (config "CSJ_APPID"), start, then
 * load and play a video for a placement ("ad_placement_id") and report the reward.
 */
public class RewardVideoAdUtils extends FYBaseAds {
    private static final RewardVideoAdUtils INSTANCE = new RewardVideoAdUtils();

    public static RewardVideoAdUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context application, Map<String, Object> config) {
        // String.valueOf turns a missing CSJ_APPID into the text "null".
        AdNetwork.init(application, String.valueOf(config.get("CSJ_APPID")));
    }

    public void start() {
        AdNetwork.start();
    }

    public void requestAd(Activity activity, Map<String, Object> params, IRewardVideoAdCallback callback) {
        // The cast throws ClassCastException for a non-String value, and a missing key passes null
        // to load.
        String placementId = (String) params.get("ad_placement_id");
        AdNetwork.load(placementId, new AdNetwork.LoadListener() {
            @Override
            public void onLoaded(AdNetwork.RewardVideo video) {
                video.show(activity, new AdNetwork.PlayListener() {
                    @Override
                    public void onRewarded(String rewardedPlacement) {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("ad_placement_id", rewardedPlacement);
                        callback.appRewardVideoAd(true, 0, extra);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("msg", msg);
                callback.appRewardVideoAd(false, code, extra);
            }
        });
    }

    public void destroyAds() {
        AdNetwork.destroy();
    }
}
