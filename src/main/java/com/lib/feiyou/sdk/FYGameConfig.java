package com.lib.feiyou.sdk;

/**
 * 游戏初始化时传给 SDK 的配置
 */
public class FYGameConfig {
}
