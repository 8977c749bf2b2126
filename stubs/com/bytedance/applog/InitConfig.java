/* Stand-in for the AppLog (Ocean Engine attribution) SDK's init settings; no registry here serves that SDK. */
package com.bytedance.applog;

public class InitConfig {

    final String appId;
    final String channel;
    /**
     * Like imeiEnable, autoTrackEnabled, enablePlay and autoStart, this value is only kept for
     * toString here, whereas the real SDK acts on each of these settings.
     */
    int uriConfig;
    boolean imeiEnable;
    boolean autoTrackEnabled;
    boolean logEnable;
    ILogger logger;
    boolean enablePlay;
    boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " uri=" + uriConfig + " imei=" + imeiEnable + " autoTrack="
                + autoTrackEnabled + " play=" + enablePlay + " autoStart=" + autoStart;
    }
}
