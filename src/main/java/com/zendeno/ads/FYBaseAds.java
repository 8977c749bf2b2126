/*
 * RewardVideoAdUtils extends this class to reach IRewardVideoAdCallback without a qualifier; the
 * class itself holds no state or behavior.
 */
package com.zendeno.ads;

import java.util.Map;

/**
 * Base of the ad wrappers and their callbacks.
 */
public class FYBaseAds {

    public interface IRewardVideoAdCallback {
        /**
         * ok true once the video has played and its reward is granted; false with the network's
         * error code and "msg" in extra when no video could be shown.
         */
        void appRewardVideoAd(boolean ok, int code, Map<String, Object> extra);
    }
}
