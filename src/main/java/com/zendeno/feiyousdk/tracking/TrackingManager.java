package com.zendeno.feiyousdk.tracking;

/**
 * 数据埋点工具类
 */
public class TrackingManager {
}
