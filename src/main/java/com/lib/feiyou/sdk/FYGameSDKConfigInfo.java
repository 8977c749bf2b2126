/*
 * Collects string settings through put into a HashMap, alongside an error code, game name and
 * debug flag, each set by its own setter.
 */
package com.lib.feiyou.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk.properties 中读取的配置
 */
public class FYGameSDKConfigInfo {
    private final Map<String, String> sdkConfigMap = new HashMap<>();
    private int errorCode;
    private String gameName;
    private boolean proDebug;

    /**
     * A repeated key replaces the earlier value; HashMap also accepts null keys and values.
     */
    public void put(String key, String value) {
        sdkConfigMap.put(key, value);
    }

    public Map<String, String> getSdkConfigMap() {
        return sdkConfigMap;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setProDebug(boolean proDebug) {
        this.proDebug = proDebug;
    }
}
