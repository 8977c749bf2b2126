/*
 * Holds the SDK's server endpoints, each built by appending a path to one of two base addresses,
 * plus a test flag and the SDK version string.
 */
package com.zendeno.feiyousdk.utils;

public class Constant {

    public static final String BASE_URL = "https://sdk.gamesdk.example/go";

    /**
     * Currently equal to BASE_URL; the report endpoints below use this base, so they can be
     * pointed elsewhere by changing it alone.
     */
    public static final String BASE_GAME_URL = "https://sdk.gamesdk.example/go";

    /**
     * Unlike every other field here it is not final, so it can be changed at runtime.
     */
    public static boolean IS_TEST = false;

    /**
     * Each URL is a compile-time constant, so classes that use it embed the value and must be
     * recompiled after a base address changes.
     */
    public static final String GETCONFIG_URL = BASE_URL + "/device/init";

    public static final String REALNAME_URL = BASE_URL + "/user/realName";

    public static final String LOGIN_URL = BASE_URL + "/user/smsLogin";

    //激活
    public static final String ACTIVATE_URL = BASE_URL + "/device/active";

    public static final String GETADURL = BASE_URL + "/game_role/cdjAd";

    public static final String LOGOUT_URL = BASE_URL + "/user/logout";

    public static final String TOKEN_LOGIN = BASE_URL + "/user/tokenLogin";

    public static final String PAY_CHECK = BASE_URL + "/pay/reportList";

    public static final String REPORTROLE = BASE_GAME_URL + "/game_role";
    //游戏注册确认上报
    public static final String REGISTER_SURE_REPORTROLE = BASE_GAME_URL + "/log/regReportConfirm";
    //游戏有效注册确认上报
    public static final String VALID_REPORTROLE = BASE_GAME_URL + "/log/validReportConfirm";
    //游戏支付确认上报
    public static final String PAY_REPORT = BASE_GAME_URL + "/pay/reportConfirm";
    //游戏广告播放确认上报
    public static final String AD_PALY_SURE_REPORTROLE = BASE_GAME_URL + "/game_role/videoAdSuccess";
    //获取用户信息
    public static final String GET_USERINFO_URL = BASE_URL + "/v1/user/info";
    public static final String KEFUURL = BASE_URL + "/user/keFuUrl";
    public static final String HEART_URL = BASE_URL + "/user/heartbeat";
    public static final String GET_MOBILE_CODE = BASE_URL + "/user/sendCode";
    public static final String LOGIN_URL_CHANAL = BASE_URL + "/user/channelLogin";
    public static final String ONEKEYURL = BASE_URL + "/user/quickLogin";
    public static final String PAY_DIALOG = BASE_URL + "/pay/makeOrder";

    public static final String INIT_FASTLOGIN = BASE_URL + "/device/initFastLogin";

    /**
     * RegisterDialog posts to this endpoint with username and password parameters.
     */
    public static final String REGISTER_URL = BASE_URL + "/user/register";

    public static final String ACCOUNT_LOGIN_URL = BASE_URL + "/user/login";

    public static final String SDK_VERSION = "1.0.2";
}
