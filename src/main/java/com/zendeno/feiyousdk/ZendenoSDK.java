/*
 * Connects a game to TapTap sign-in and compliance checks, to a game backend reached over HTTP,
 * and to the GDT and Toutiao reporting SDKs, all through one shared instance. The host calls
 * initApplication with the Application, then init, and later login, pay, reportRole, logOut and
 * quit. init gathers device identifiers and posts a device activation one second later. Login
 * sends the TapTap token to the backend, stores the returned token and uid in shared preferences,
 * and then waits for a compliance result before the game is told login succeeded. Once compliance
 * passes, a timer polls the backend every minute for paid orders, reports each one to the ad SDKs
 * and confirms it back to the backend.
 */
package com.zendeno.feiyousdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zendeno.ads.FYBaseAds;
import com.zendeno.ads.RewardVideoAdUtils;
import com.zendeno.feiyousdk.bean.FyGamePayInfo;
import com.zendeno.feiyousdk.bean.RoleInfo;
import com.zendeno.feiyousdk.callback.AdApiCallback;
import com.zendeno.feiyousdk.callback.ExitCallback;
import com.zendeno.feiyousdk.callback.LoginCallback;
import com.zendeno.feiyousdk.callback.PayCallback;
import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.ui.PaymentDialog;
import com.zendeno.feiyousdk.utils.CommonUtil;
import com.zendeno.feiyousdk.utils.DevicesUtil;
import com.zendeno.feiyousdk.utils.GDTSDKUtil;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;
import com.zendeno.feiyousdk.utils.ToutiaoSDKUtil;
import com.zendeno.feiyousdk.widget.FloatMenuManager;
import com.zendeno.fygamesdk.util.OaIdUtils;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.bean.CheckPaymentResult;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlinx.serialization.json.JsonElement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every caller reaches the same object through getInstance, so the context, callback, OAID strings
 * and timer objects below are shared by all calls.
 */
public class ZendenoSDK {
    /**
     * Set true once the backend accepts a channel login, even before the compliance result
     * arrives. It is cleared by onDestroy and by a successful logOut.
     */
    public static boolean isLogin = false;
    private static ZendenoSDK instance;
    /**
     * Written by login and read by toLogin, the compliance callback and logOut; logOut passes it
     * back into login, so the callback from the first login call is reused on re-login.
     */
    public LoginCallback loginCallback;


    /**
     * Filled asynchronously by the OaIdUtils callback in init.
     */
    private String device_oaid;
    /**
     * Filled synchronously in init when DeviceIdentifier has a value, otherwise later by the
     * DeviceID callback. active sends whatever value it holds one second after init, which may
     * still be empty.
     */
    private String device_cn_oaid;

    /**
     * Set only by init; checkOrder reads it, so init must run before the pay-report timer starts.
     */
    private Context context;
    private Handler reportHandler;          //上报支付的定时刷新
    private Runnable reportRunnable;
    /**
     * 60 * 1000 = 60000 ms, so the order check repeats once a minute.
     */
    private int reportPayGap = 60 * 1000;   //毫秒
    /**
     * Counts activities between onActivityStarted and onActivityStopped. A change from 0 to 1
     * means the app came to the foreground, and a change back to 0 means it went to the
     * background.
     */
    private int activityCount = 0;

    private ZendenoSDK() {
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating an object.
     */
    public static ZendenoSDK getInstance() {
        if (instance == null) {
            synchronized (ZendenoSDK.class) {
                if (instance == null) {
                    instance = new ZendenoSDK();
                }
            }
        }
        return instance;
    }

    /**
     * The Context must be the Application itself, because the cast below throws ClassCastException
     * for an Activity context.
     */
    public void initApplication(Context context) {
        OaIdUtils.initApplication(context);

        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the first start after the count reached zero is logged as entering the
                // foreground. Moving between activities keeps the count at 1 or above, so it is
                // not logged.
                if (activityCount == 0) {
                    // 从后台回到前台
                    Log.e("AppState", "进入前台");
                }
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }


            @Override
            public void onActivityPaused(Activity activity) {
                // activity被暂停时调用
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // activity被停止时调用
                activityCount--;
                // A stop caused by a configuration change such as rotation is not treated as going
                // to the background, because the activity is recreated and starts again at once.
                if (activityCount == 0 && !activity.isChangingConfigurations()) {
                    // 从前台回到后台
                    Log.e("AppState", "进入后台");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // 保存Instance State时调用
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // activity被销毁时调用
            }
        });

    }


    /**
     * Only parses ecpm. A non-numeric value throws NumberFormatException and null throws
     * NullPointerException; the other arguments are not read.
     */
    public void reportAd(String ad_type, String ad_placement_id, String ad_source_key, String ecpm) {
        Double.parseDouble(ecpm);
    }

    /**
     * Must run on a thread with a Looper, usually the main thread, because both Handlers are
     * created here with the no-argument constructor. It also prepares the timer runnable that
     * startReportPayTimer needs.
     */
    public void init(Context context) {
        this.context = context;
        DeviceIdentifier.getGUID(context);

        GDTSDKUtil.getInstance().init(context, CommonUtil.getChannel(context));
        GDTSDKUtil.getInstance().start();
        ToutiaoSDKUtil.getInstance().initToutiao(context, CommonUtil.getChannel(context));

        // The synchronous lookup comes first. The asynchronous DeviceID request is made only when
        // it returns empty, and its result overwrites the field when it arrives.
        device_cn_oaid = DeviceIdentifier.getOAID(context);
        Log.e("ZENDENO", "同步----device_cn_oaid=" + device_cn_oaid);
        if (TextUtils.isEmpty(device_cn_oaid)) {
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    device_cn_oaid = result;
                    Log.e("ZENDENO", "异步----device_cn_oaid=" + device_cn_oaid);
                }

                @Override
                public void onOAIDGetError(Exception error) {
                }
            });
        }

        // A separate OAID source whose result goes to device_oaid. active reads
        // OaIdUtils.getOAID() directly rather than this field.
        OaIdUtils.initOAID(context, new OaIdUtils.CSOAIDCallBack() {
            @Override
            public void getOAIDSuccess(String oaid) {
                device_oaid = oaid;
            }
        });


        // The one-second delay gives the asynchronous OAID lookups above a chance to finish before
        // active posts the identifiers, although it does not wait for them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                active(context);
            }
        }, 1000);

        reportHandler = new Handler();
        // Each run checks orders and then schedules itself again. After startReportPayTimer posts
        // it once, it keeps repeating every reportPayGap until stopReportPayTimer removes it.
        reportRunnable = new Runnable() {
            @Override
            public void run() {
                checkOrder();
                reportHandler.postDelayed(this, reportPayGap);
            }
        };

    }

    /**
     * Asks the backend for orders waiting to be reported, using the saved login token. Each order
     * is reported to Toutiao, GDT and TapTap, and then confirmed to the backend. Parse errors are
     * swallowed, so a bad response just ends this round.
     */
    private void checkOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", (String) SharedPreferenceUtil.getPreference(context, "token", ""));
        ZendenoSDKMasterAsyTask.newInstance().doGet(context, "https://api.gamebackend.example/go/pay/reportList", params, false, "", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray items = jsonObject.optJSONObject("data").optJSONArray("items");
                    // An empty or missing items array means nothing is pending, so no SDK is
                    // called.
                    if (items == null || items.length() == 0) {
                        return;
                    }
                    Log.e("toutiao", "获取支付上报订单：   " + items.toString());

                    for (int i = 0; i < items.length(); i++) {
                        JSONObject object = items.getJSONObject(i);
                        // The three reports scale the same value differently. For money 600,
                        // Toutiao gets the string "6.0" (money / 100.0), GDT gets "600" from the
                        // long cast, and TapTap gets the int 600.
                        double money = object.optDouble("money");
                        String order_no = object.optString("order_no");

                        /*头条上报支付*/
                        boolean isToutiao = ToutiaoSDKUtil.getInstance().collectToutiaoPay(context, "钻石", order_no, 1, "zendeno", money / 100.0 + "", -1);
                        /*优量汇上报支付*/
                        boolean isGDT = GDTSDKUtil.getInstance().pay(context, (long) money + "", "钻石", 1, System.currentTimeMillis() + "", "zendeno");
                        /****************TapTap上报支付****************/
                        TapTapCompliance.submitPayment((int) money, new TapTapCallback<JsonElement>() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onFail(TapTapException e) {
                            }

                            @Override
                            public void onSuccess(JsonElement jsonElement) {

                            }
                        });

                        // The order is confirmed only when Toutiao or GDT reports success. The
                        // TapTap result does not count here, so an order rejected by both SDKs
                        // stays unconfirmed and is listed again on the next poll.
                        if (!isToutiao && !isGDT) {
                            continue;
                        }
                        // This map is new for each order. It holds only order_no, so each
                        // reportConfirm request carries just that order.
                        Map<String, Object> params = new HashMap<>();
                        params.put("order_no", order_no);
                        ZendenoSDKMasterAsyTask.newInstance().doGet(context, "https://api.gamebackend.example/go/pay/reportConfirm", params, false, "", new ZendenoHttpCallBack() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.optInt("code") == 0) {
                                        Log.e("toutiao", "支付确认成功");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * Does nothing if init has not run, because reportRunnable is still null. Otherwise it checks
     * at once and then every minute. Each call posts the runnable again, so the timer should be
     * started only once per stop.
     */
    public void startReportPayTimer() {
        if (reportRunnable != null) {
            checkOrder();
            reportHandler.postDelayed(reportRunnable, reportPayGap);
        }
    }

    /**
     * removeCallbacks clears every pending posting of the runnable, which ends the
     * self-rescheduling loop.
     */
    public void stopReportPayTimer() {
        if (reportRunnable != null) {
            reportHandler.removeCallbacks(reportRunnable);
        }
    }

    /**
     * Posts device details to the backend's device activation endpoint. On code 0 it stores the
     * returned device value as device_code, which reportRole later sends with every role report.
     */
    private void active(Context context) {

        Map<String, Object> params = new HashMap();
        String timestamp = System.currentTimeMillis() + "";
        // Keeps the first 10 digits of the millisecond clock, which turns milliseconds into whole
        // seconds. For example, "1234567890123" becomes "1234567890".
        timestamp = timestamp.substring(0, 10);
        String androidid = DevicesUtil.getAndroidId(context);
        String deviceId = CommonUtil.getDeviceUuid(context);

        params.put("time", timestamp);
        // The two OAID values come from different libraries: OaIdUtils at call time, and the
        // device_cn_oaid field filled during init.
        params.put("device_oaid", OaIdUtils.getOAID());
        params.put("device_cn_oaid", device_cn_oaid);
        params.put("device_brand", DevicesUtil.getBrand());
        params.put("device_model", DevicesUtil.getPhoneModel());
        params.put("device_resolution", DevicesUtil.getDisplay(context));
        params.put("device_os", DevicesUtil.getSysVersion());
        params.put("device_carrier", DevicesUtil.getCarrierType(context));
        params.put("device_network", DevicesUtil.buildNetworkState(context));
        params.put("device_uuid", deviceId);
        params.put("androidid", androidid);
        params.put("package_name", context.getApplicationContext().getPackageName());
        params.put("device_mac", DevicesUtil.getMacAddress(context));
        params.put("agent_id", CommonUtil.getChannel(context));

        ZendenoSDKMasterAsyTask.newInstance().doPost(context, "https://api.gamebackend.example/go/device/active", params, null, new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e("Zendeno", response);

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("active_response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 0 is acted on. Any other code leaves the stored device_code
                    // unchanged, and a missing data object throws JSONException, which is caught
                    // below.
                    if (jsonObject.optInt("code") == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String device = data.optString("device");
                        SharedPreferenceUtil.savePreference(context, "device_code", device);

                        String resultOaid = OaIdUtils.getOAID();
                        if (!TextUtils.isEmpty(androidid) && !androidid.equals("0000000000000000")) {
                            String validAndroidId = androidid;
                        }
                        if (!TextUtils.isEmpty(resultOaid) && !resultOaid.equals("00000000-0000-0000-0000-000000000000")) {
                            resultOaid.equals("00000000000000000000000000000000");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * The context must be an Activity because TapTap sign-in needs one. The callback is stored in
     * the field before sign-in starts, so the result callbacks and later compliance results use
     * it.
     */
    public void login(Context context, LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        Log.e("H5Game", "--------login------------"+"login"+"----------------");

        String[] scopes = new String[] { "public_profile" };
        TapTapLogin.loginWithScopes((Activity) context, scopes, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount tapTapAccount) {
                // Reads the account from TapTapLogin rather than from the callback argument, then
                // hands its access token and openId to the backend login.
                TapTapAccount current = TapTapLogin.getCurrentTapAccount();
                AccessToken token = current.getAccessToken();
                toLogin(context, token, current.getOpenId(), ZendenoSDK.this.loginCallback);
            }

            @Override
            public void onFail(TapTapException e) {
                Log.e("H5Game", "--------login------------" + "login" + "----------------");
                // Failed and cancelled sign-ins both report -100103 to the game.
                ZendenoSDK.this.loginCallback.onFailure(-100103);
            }

            @Override
            public void onCancel() {
                Log.e("H5Game", "--------login------------" + "login" + "----------------");
                ZendenoSDK.this.loginCallback.onFailure(-100103);
            }
        });

    }

    /**
     * Inside the response handlers, loginCallback is the field, not the callback parameter. The
     * two refer to the same object only because login passes the field in.
     */
    private void toLogin(Context context, AccessToken token, String userId, LoginCallback callback) {
        Map<String, Object> params = new HashMap();
        params.put("uid", userId);
        params.put("kid", token.getKid());
        params.put("mac_key", token.getMacKey());
        params.put("channel", "taptap");

        // The backend receives the TapTap openId as uid, together with the token's kid and
        // mac_key. The "正在登录" text is passed as the progress message for this request.
        ZendenoSDKMasterAsyTask.newInstance().doPost(context, "https://api.gamebackend.example/go/user/channelLogin", params, "正在登录", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String nickName = data.optString("nickName");
                        String uid = (data.optLong("uid")) + "";
                        String lastLoginTime = data.optString("lastLoginTime");
                        // This token is the backend session token and replaces the TapTap token
                        // inside this block. checkOrder, pay and logOut all read it back from
                        // preferences.
                        String token = data.optString("token");
                        SharedPreferenceUtil.savePreference(context, "nickName", nickName);
                        SharedPreferenceUtil.savePreference(context, "token", token);
                        SharedPreferenceUtil.savePreference(context, "uid", uid);

                        // A lastLoginTime of exactly "0" marks a first login. It sends register
                        // events to GDT, Toutiao and the backend, and sets isRegister, which
                        // reportRole needs before it sends valid-role reports.
                        if (lastLoginTime.equals("0")) {
                            //首次登录上报相关
                            Log.e("ZZZ", "用户注册");
                            GDTSDKUtil.getInstance().logRegister(context, nickName);
                            ToutiaoSDKUtil.getInstance().collectToutiaoRegister("taptap", nickName);
                            Map<String, Object> params = new HashMap();
                            params.put("uid", uid);
                            ZendenoSDKMasterAsyTask.newInstance().doGet(context, "https://api.gamebackend.example/go/log/regReportConfirm", params, false, "", new ZendenoHttpCallBack() {
                                @Override
                                public void onResponse(String response) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            SharedPreferenceUtil.savePreference(context, "isRegister", true);
                        }
                        // Set before compliance finishes, so isLogin can be true while the game
                        // has not yet received onSuccess.
                        isLogin = true;
                        // The game learns the login result only through this compliance callback,
                        // which startup below triggers. The registration has to come before
                        // startup, or an early result could be missed.
                        TapTapCompliance.registerComplianceCallback(new TapTapComplianceCallback() {
                            @Override
                            public void onComplianceResult(int state, Map<String, ?> map) {
                                switch (state) {
                                    case 500:
                                        //用户合规检查通过，继续游戏
                                        loginCallback.onSuccess(data.toString());
                                        FloatMenuManager.getInstance().showFloatMenu(context);
                                        startReportPayTimer();     //开始定时检查订单
                                        break;
                                    case 9002:
                                        //需要认证（防沉迷系统的实名认证）
                                        TapTapAccount currentTapAccount = TapTapLogin.getCurrentTapAccount();
                                        if (currentTapAccount != null) {
                                            String unionId = currentTapAccount.getUnionId();
                                            // Starts compliance again for the same unionId, so the
                                            // callback fires again after the verification flow.
                                            TapTapCompliance.startup((Activity) context, unionId);
                                        }
                                        break;
                                    case 1000:
                                        TapTapLogin.logout();
                                        loginCallback.onFailure(-100103);
                                        break;
                                    case 1001:
                                        TapTapLogin.logout();
                                        loginCallback.onFailure(-100103);
                                        break;
                                    case 1100:
                                        //该tap账号实名认证年龄未达到游戏年龄限制，禁止进入游戏
                                        Toast.makeText(context,"该tap账号实名认证年龄未达到游戏年龄限制",Toast.LENGTH_LONG).show();
                                    // Case 1100 has no break. After the toast it runs this case
                                    // too, so the account is also logged out and -100103 is
                                    // reported.
                                    case 1030:
                                        TapTapLogin.logout();
                                        loginCallback.onFailure(-100103);
                                        break;
                                    // Any other state is reported as failure, but unlike the
                                    // listed codes the TapTap session is not logged out.
                                    default:
                                        loginCallback.onFailure(-100103);
                                        break;
                                }
                            }
                        });
                        // Starts the compliance flow that drives the callback registered above. If
                        // no TapTap account is current, no result arrives and the game is never
                        // called back.
                        TapTapAccount currentTapAccount = TapTapLogin.getCurrentTapAccount();
                        if (currentTapAccount != null) {
                            String unionId = currentTapAccount.getUnionId();
                            TapTapCompliance.startup((Activity) context, unionId);
                        }

                    } else if (code == 10011) {
                        // For backend code 10011, the server's message is shown to the user and -1
                        // is returned. Every other non-zero code, and any parse error, returns -2.
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        loginCallback.onFailure(-1);
                    } else {
                        loginCallback.onFailure(-2);
                    }
                } catch (JSONException e) {
                    loginCallback.onFailure(-2);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Checks the TapTap spending limit before creating an order. getTotal_fee must be an integer
     * string, otherwise Integer.parseInt throws. A fee of "6" is checked and posted as 600.
     */
    public void pay(Context context, FyGamePayInfo payInfo, PayCallback callback) {

        //防沉迷充值
        TapTapCompliance.checkPaymentLimit((Activity) context, Integer.parseInt(payInfo.getTotal_fee()) * 100, new TapTapCallback<CheckPaymentResult>() {
            @Override
            public void onSuccess(CheckPaymentResult checkPaymentResult) {
                boolean status = checkPaymentResult.getStatus();
                // A false status stops the purchase and calls onFailure without contacting the
                // backend.
                if (status) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("uid", payInfo.getUserId());     //CP用户id
                    params.put("token", (String) SharedPreferenceUtil.getPreference(context, "token", ""));
                    // The same fee times 100 goes into both the limit check and the order. The uid
                    // is the game's user id, and the token is the backend session token saved at
                    // login.
                    params.put("money", Integer.parseInt(payInfo.getTotal_fee()) * 100);
                    params.put("product_name", payInfo.getProductName());
                    params.put("out_trade_no", payInfo.getCpOrderId());
                    params.put("role_id", payInfo.getRoleId());
                    params.put("notify_url", payInfo.getNotifyUrl());
                    params.put("cp_extra", payInfo.getExtra_info());
                    params.put("platform", "android");
                    params.put("server_id", payInfo.getServer());
                    params.put("role_name", payInfo.getRoleName());
                    params.put("server_name", payInfo.getServer_name());
                    params.put("product_id", payInfo.getProductId());


                    ZendenoSDKMasterAsyTask.newInstance().doPost(context, "https://api.gamebackend.example/go/pay/makeOrder", params, "正在下单", new ZendenoHttpCallBack() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                Log.e("ZZZ", "response = " + response);
                                JSONObject jsonObject = new JSONObject(response);
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("response", response);

                                if (jsonObject.optInt("code") == 0) {
                                    // pay_url is read from data, but referer is read from the top
                                    // level of the response. Both are handed to PaymentDialog.
                                    String pay_url = jsonObject.optJSONObject("data").optString("pay_url");
                                    String referer = jsonObject.optString("referer");
                                    PaymentDialog paymentDialog = new PaymentDialog(context, pay_url, referer);
                                    paymentDialog.setPayInfo(payInfo);

                                    paymentDialog.show();
                                    // The game gets onSuccess whenever the dialog is dismissed.
                                    // This method does not check whether the payment inside the
                                    // dialog completed.
                                    paymentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            callback.onSuccess();
                                        }
                                    });
                                } else {
                                    // A non-zero code shows the server message and reports
                                    // failure. A JSON parse error reports failure without a
                                    // message.
                                    String msg = jsonObject.optString("msg");
                                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                    callback.onFailure();
                                }
                            } catch (JSONException e) {
                                callback.onFailure();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFail(TapTapException e) {

            }

            @Override
            public void onCancel() {

            }
        });


    }

    /**
     * Sends an app-start event to GDT on every resume.
     */
    public void onResume(Context context) {
        GDTSDKUtil.getInstance().logStartApp(context);
    }

    /**
     * Stopping the timer here keeps its Handler from polling the backend after the host is torn
     * down. isLogin is cleared even though no logout request is sent.
     */
    public void onDestroy(Context context) {
        isLogin = false;

        stopReportPayTimer();    //停止定时检查订单
    }

    /**
     * Always posts the role to game_role/<reportType>. Before that, if the account registered on
     * this device and the role is high enough level, it also sends a valid-role report to Toutiao
     * and to the backend.
     */
    public void reportRole(Context context, String userId, RoleInfo roleInfo) {
        Boolean isAdded = (Boolean) SharedPreferenceUtil.getPreference(context, "isRegister", false);
        // Both levels must be integer strings. valid_level defaults to "10" when it is not stored,
        // so role level "12" qualifies and "9" does not. The check needs isRegister, which toLogin
        // sets only on a first login.
        if (isAdded && Integer.parseInt(roleInfo.getRoleLevel()) >= Integer.parseInt((String) SharedPreferenceUtil.getPreference(context, "valid_level", "10"))) {
            Log.e("ZZZ", "reportGameAddiction");
            ToutiaoSDKUtil.getInstance().reportGameAddiction(context, userId, roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel());

            Map<String, Object> params = new HashMap<>();
            params.put("role_id", roleInfo.getRoleId());
            params.put("role_name", getUtf8String(roleInfo.getRoleName()));
            params.put("role_level", roleInfo.getRoleLevel());
            params.put("server_id", roleInfo.getServiceId());
            params.put("server_name", getUtf8String(roleInfo.getServerName()));
            params.put("vip_level", roleInfo.getRoleVip());
            params.put("role_create_time", roleInfo.getCreate_role_time());
            params.put("role_power", roleInfo.getRolePower());
            params.put("cp_timestamp", roleInfo.getCp_timestamp());
            params.put("reportType", roleInfo.getRoleReportType());
            params.put("uid", userId);
            // device_code comes from the activation response in active. It is an empty string if
            // activation has not succeeded.
            params.put("device_code", (String) SharedPreferenceUtil.getPreference(context, "device_code", ""));
            SharedPreferenceUtil.savePreference(context, "serverName", getUtf8String(roleInfo.getServerName()));
            SharedPreferenceUtil.savePreference(context, "roleName", getUtf8String(roleInfo.getRoleName()));


            ZendenoSDKMasterAsyTask.newInstance().doGet(context, "https://api.gamebackend.example/go/log/validReportConfirm", params, false, "", new ZendenoHttpCallBack() {
                @Override
                public void onResponse(String response) {

                }

                @Override
                public void onCancel() {

                }
            });
        }

        // This second map has the same fields as the one above. It is built on every call,
        // whatever the level or registration check decided.
        Map<String, Object> params = new HashMap<>();
        params.put("role_id", roleInfo.getRoleId());
        params.put("role_name", getUtf8String(roleInfo.getRoleName()));
        params.put("role_level", roleInfo.getRoleLevel());
        params.put("server_id", roleInfo.getServiceId());
        params.put("server_name", getUtf8String(roleInfo.getServerName()));
        params.put("vip_level", roleInfo.getRoleVip());
        params.put("role_create_time", roleInfo.getCreate_role_time());
        params.put("role_power", roleInfo.getRolePower());
        params.put("cp_timestamp", roleInfo.getCp_timestamp());
        params.put("reportType", roleInfo.getRoleReportType());
        params.put("uid", userId);
        params.put("device_code", (String) SharedPreferenceUtil.getPreference(context, "device_code", ""));
        SharedPreferenceUtil.savePreference(context, "serverName", getUtf8String(roleInfo.getServerName()));
        SharedPreferenceUtil.savePreference(context, "roleName", getUtf8String(roleInfo.getRoleName()));

        // The endpoint name is the role's report type, so each type a game passes selects its own
        // path under game_role.
        ZendenoSDKMasterAsyTask.newInstance().doPost(context, "https://api.gamebackend.example/go/game_role/" + roleInfo.getRoleReportType(), params, null, new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Encodes the text to UTF-8 and decodes it again, so a well-formed string comes back with the
     * same characters. A null text throws inside the try, and that null is returned from the
     * catch.
     */
    private String getUtf8String(String text) {
        try {
            byte[] utf8Bytes = text.getBytes(StandardCharsets.UTF_8);
            String utf8String = new String(utf8Bytes, StandardCharsets.UTF_8);

            // 输出转换后的 UTF-8 字符串（用于调试）
            Log.d("UTF-8 Conversion", "Decoded String: " + utf8String);
            return utf8String;
        } catch (Exception e) {
            Log.e("UTF-8 Conversion", "Error converting string to UTF-8", e);
            return text;
        }
    }

    /**
     * Always returns an empty string, whatever the context.
     */
    public String getChannel(Context context) {
        return "";
    }

    /**
     * Has no body, so calling it changes nothing.
     */
    public void setLogoutCallback() {

    }

    /**
     * Ends the backend session, then signs in again with the stored loginCallback. Codes other
     * than 0 and 10010 leave the session and preferences untouched.
     */
    public void logOut(Context context) {

        Map<String, Object> params = new HashMap<>();
        params.put("token", (String) SharedPreferenceUtil.getPreference(context, "token", ""));
        ZendenoSDKMasterAsyTask.newInstance().doGet(context, "https://api.gamebackend.example/go/user/logout", params, false, "", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // On success the saved token, nickName, serverName and uid are blanked, the
                    // menu is hidden and compliance is exited before login starts again. Because
                    // login needs an Activity, the context here must be one too.
                    if (code == 0) {
                        //退出成功，清除token等
                        SharedPreferenceUtil.savePreference(context, "token", "");
                        SharedPreferenceUtil.savePreference(context, "nickName", "");
                        SharedPreferenceUtil.savePreference(context, "serverName", "");
                        SharedPreferenceUtil.savePreference(context, "uid", "");
                        FloatMenuManager.getInstance().hideFloatMenu();
                        isLogin = false;
                        TapTapCompliance.exit();
                        login(context, loginCallback);
                    } else if (code == 10010) {
                        // Code 10010 clears the session in the same way as code 0, but shows the
                        // server message first.
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        //退出成功，清除token等
                        SharedPreferenceUtil.savePreference(context, "token", "");
                        SharedPreferenceUtil.savePreference(context, "nickName", "");
                        SharedPreferenceUtil.savePreference(context, "serverName", "");
                        SharedPreferenceUtil.savePreference(context, "uid", "");
                        FloatMenuManager.getInstance().hideFloatMenu();
                        isLogin = false;
                        TapTapCompliance.exit();
                        login(context, loginCallback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * The dialog cannot be dismissed by tapping outside it or by pressing back, so the game always
     * gets either onSuccess or onFailure.
     */
    public void quit(Context context, ExitCallback exitCallback) {
        Log.e("zendeno libMaster ", "==========zendeno quit==========");
        new android.app.AlertDialog.Builder(context)
                .setMessage("是否退出游戏")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallback.onSuccess();
                        ((Activity) context).finish();
                        // The callback runs and the activity finishes first, and then the process
                        // is killed. Nothing after killProcess can be relied on to run.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog and tells the game exit was refused;
                        // the app keeps running.
                        dialog.dismiss();
                        exitCallback.onFailure();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Finds the running process whose name equals the package name and reports whether its
     * importance is foreground. It returns false if no process matches.
     */
    private boolean isAppOnForeground(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasksInfo = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : tasksInfo) {
            if (info.processName.equals(activity.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Asks the backend which ad to show for ad_id, loads that placement through
     * RewardVideoAdUtils, and reports the view back to the backend. The "正在获取广告" text is passed as
     * the progress message for the lookup.
     */
    public void openRewardedAd(Activity activity, String ad_id, AdApiCallback openAdApiCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ad_id", ad_id);
        ZendenoSDKMasterAsyTask.newInstance().doGet(activity, "https://api.gamebackend.example/go/game_role/cdjAd", params, false, "正在获取广告", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("ZENDENO", "同步----openRewardedAd=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 0) {
                        // The placement id given to the ad SDK is the backend's data.ad_id, not
                        // the ad_id passed in. The same data object also supplies the log_id sent
                        // after playback.
                        JSONObject data = jsonObject.getJSONObject("data");
                        Map<String, Object> params = new HashMap<>();
                        params.put("ad_placement_id", data.optString("ad_id"));
                        RewardVideoAdUtils.getInstance().requestAd(activity, params, new FYBaseAds.IRewardVideoAdCallback() {
                            @Override
                            public void appRewardVideoAd(boolean ok, int code, Map<String, Object> extra) {
                                // Every call of this ad callback triggers onSuccess and a
                                // videoAdSuccess report; the ok and code arguments are not checked
                                // here.
                                openAdApiCallback.onSuccess();

                                //正常播完广告上报告知并领取奖励
                                Map<String, Object> params = new HashMap<>();
                                params.put("log_id", data.optInt("log_id"));
                                ZendenoSDKMasterAsyTask.newInstance().doGet(activity, "https://api.gamebackend.example/go/game_role/videoAdSuccess", params, false, "", new ZendenoHttpCallBack() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.e("ZENDENO", "同步----AD_PALY_SURE_REPORTROLE=" + response);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        });
                    } else {
                        // A non-zero backend code shows the message, but neither onSuccess nor
                        // onFailure is called. onFailure is called only on a JSON parse error.
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    openAdApiCallback.onFailure();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /* =========================================Not required==================================*/
    public void onStart(Context context) {

    }

    /**
     * This hook and the ones below have empty bodies, so forwarding these lifecycle events changes
     * nothing.
     */
    public void onPause(Context context) {

    }

    public void onStop(Context context) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }


    public void onRestart(Context context) {

    }

}
