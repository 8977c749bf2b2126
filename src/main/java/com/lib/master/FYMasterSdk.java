/*
 * Channel adapter that implements the FYGameBaseSDK contract on top of ZendenoSDK, with TapTapSdk
 * and an optional reward-video ad module. The single instance is created lazily. initApplication
 * runs first and decides hasAd from manifest metadata; initGameActivity then starts ZendenoSDK,
 * the ads and TapTapSdk. Login stores the channel uid, which the three-argument submitUserInfo
 * later reports roles under. Pay, quit, lifecycle and rewarded-ad calls each call the base class
 * first, then forward to ZendenoSDK and translate its callbacks into the game-facing types.
 */
package com.lib.master;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zendeno.ads.RewardVideoAdUtils;
import com.zendeno.feiyousdk.ZendenoSDK;
import com.zendeno.feiyousdk.bean.FyGamePayInfo;
import com.zendeno.feiyousdk.bean.RoleInfo;
import com.zendeno.feiyousdk.callback.AdApiCallback;
import com.zendeno.feiyousdk.callback.ExitCallback;
import com.zendeno.feiyousdk.callback.LoginCallback;
import com.zendeno.feiyousdk.callback.PayCallback;
import com.lib.feiyou.sdk.FYGameConfig;
import com.lib.feiyou.sdk.FYGameErrorInfo;
import com.lib.feiyou.sdk.api.FYGameBaseSDK;
import com.lib.feiyou.sdk.callback.FYGGameAdApiCallback;
import com.lib.feiyou.sdk.callback.FYGameCallBack;
import com.lib.feiyou.sdk.callback.FYGameInitCallBack;
import com.lib.feiyou.sdk.callback.FYGameQuitCallBack;
import com.lib.feiyou.sdk.callback.FYGameUpdateCallback;
import com.lib.feiyou.sdk.contacts.FYGameAction;
import com.lib.feiyou.sdk.pay.FYGameCpPayInfo;
import com.lib.feiyou.sdk.user.FYGameGotUserInfo;
import com.lib.feiyou.sdk.user.FYGamePlatformSubUserInfo;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FYMasterSdk extends FYGameBaseSDK {

	private static FYMasterSdk instance = null;
	/**
	 * Set only in initApplication when a nonzero csj_appid is found; it decides whether
	 * initGameActivity starts the ads.
	 */
	private boolean hasAd = false;
	private FYGameCallBack<FYGameGotUserInfo> switchCallBack;
	/**
	 * Channel uid from the last successful login, stored as a string; it stays null until a login
	 * succeeds.
	 */
	private String uid;

	public static FYMasterSdk getInstance() {
		// Double-checked locking: the outer check skips the lock once the instance exists, and the
		// inner check stops two threads from both constructing one.
		if (null == instance) {
			synchronized (FYMasterSdk.class) {
				if (null == instance) {
					instance = new FYMasterSdk();
				}
			}
		}
		return instance;
	}

	@Override
	public void initApplication(Context application, FYGameConfig gameConfig) {
		super.initApplication(application, gameConfig);

		ZendenoSDK.getInstance().initApplication(application);

		String pangolinAppId = "";
		try {
			// getInt returns 0 when the key is absent, which gives "0". If metaData is null, the
			// exception is swallowed and the value stays empty. Both cases leave the ads off.
			pangolinAppId = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("csj_appid") + "";
		} catch (Exception e) {

		}
		if (!TextUtils.isEmpty(pangolinAppId) && !pangolinAppId.equals("0")) {
			hasAd = true;

			Map<String, Object> map = new HashMap<>();
			map.put("CSJ_APPID", pangolinAppId);

			// The ad module receives the id under the CSJ_APPID key.
			RewardVideoAdUtils.getInstance().init(application, map);

		}
	}

	@Override
	public void initGameActivity(Activity activity, FYGameInitCallBack gameCallBack) {
		super.initGameActivity(activity, gameCallBack);
		ZendenoSDK.getInstance().init(activity);
		// Success is reported right after ZendenoSDK.init, before the ads and TapTapSdk are
		// started, and without waiting for any result.
		gameCallBack.onSuccess();
		if (hasAd) {
			RewardVideoAdUtils.getInstance().start();
		}
		String taptapClientID = "";
		String taptapClientToken = "";
		try {
			// configInfo comes from the base class. A key missing from the map yields null, and a
			// failed read leaves the values as they were; TapTapSdk is initialised with them
			// either way.
			taptapClientID = configInfo.getSdkConfigMap().get("client_id");
			taptapClientToken = configInfo.getSdkConfigMap().get("client_token");
		} catch (Exception e) {
		}
		TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(taptapClientID, taptapClientToken, 0);
		tapTapSdkOptions.setEnableLog(false);
		TapTapComplianceOptions tapTapComplianceOptions = new TapTapComplianceOptions(false, true);
		TapTapSdk.init(activity, tapTapSdkOptions, tapTapComplianceOptions);
	}

	@Override
	public void onCheckUpdate(Activity activity, FYGameUpdateCallback updateCallback) {
	}

	@Override
	public void onCreate(Context activity) {
		super.onCreate(activity);
	}

	@Override
	public void login(Context activity, FYGameCallBack<FYGameGotUserInfo> gameCallBack) {
		super.login(activity, gameCallBack);
		ZendenoSDK.getInstance().login(activity, new LoginCallback() {
			@Override
			public void onSuccess(String returnJsonString) {
				FYGameGotUserInfo userInfo = new FYGameGotUserInfo();

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(returnJsonString);
					// optInt yields 0 when uid is missing or not numeric, so uid becomes "0". The
					// string is kept for the three-argument submitUserInfo.
					uid = jsonObject.optInt("uid") + "";
					String nickName = jsonObject.optString("nickName");
					String token = jsonObject.optString("token");
					userInfo.setUserName(nickName);
					userInfo.setChanenelUid(uid);
					userInfo.setToken(token);
					gameCallBack.onSuccess(userInfo);
				} catch (JSONException e) {
					// Malformed JSON is rethrown unchecked, so in that case neither gameCallBack
					// method is called.
					throw new RuntimeException(e);
				}

			}

			@Override
			public void onFailure(int code) {
				Log.e("H5Game", "--------onFailure------------" + code + "----------------");
				// Every login failure is passed on with the channel's code and the same fixed
				// message.
				FYGameErrorInfo errorInfo = new FYGameErrorInfo(code, "登录失效");
				gameCallBack.onFailed(errorInfo);
			}
		});
	}

	@Override
	public void setFloatViewSwitchAccountListener(Context activity, FYGameCallBack<FYGameGotUserInfo> switchAccountListener) {
		super.setFloatViewSwitchAccountListener(activity, switchAccountListener);
		this.switchCallBack = switchAccountListener;
	}

	@Override
	public void doPayBySDK(Context activity, FYGameCpPayInfo payInfo, FYGameCallBack<Bundle> masterPayCallBack) {
		super.doPayBySDK(activity, payInfo, masterPayCallBack);
		// Copies the game's order fields into ZendenoSDK's FyGamePayInfo. The role and user fields
		// all come from payInfo's CP user info, so that must be set before paying.
		String amount = payInfo.getAmount();
		String productName = payInfo.getProductName();
		String zoneId = payInfo.getZoneId();

		FyGamePayInfo fyGamePayInfo = new FyGamePayInfo();
		fyGamePayInfo.setTotal_fee(amount);
		fyGamePayInfo.setProductName(productName);
		//区服id
		fyGamePayInfo.setServer(zoneId);
		// 订单id
		fyGamePayInfo.setCpOrderId(payInfo.getCpOrderId());
		//区服名称
		fyGamePayInfo.setServer_name(payInfo.getZoneName());
		// 回调地址
		fyGamePayInfo.setNotifyUrl(payInfo.getDeveloperUrl());
		// 角色名称
		fyGamePayInfo.setRoleName(payInfo.getCpUserInfo().getRoleName());
		// 角色id
		fyGamePayInfo.setRoleId(payInfo.getCpUserInfo().getRoleId());
		fyGamePayInfo.setExtra_info(payInfo.getExtraData());
		fyGamePayInfo.setProductId(payInfo.getProductId());
		fyGamePayInfo.setUserId(payInfo.getCpUserInfo().getUserUid());
		payInfo.getTerminalId();
		Log.e("zendeno", "pay-----productName====" + productName);
		Log.e("zendeno", "pay-----" + payInfo.toString());
		ZendenoSDK.getInstance().pay(activity, fyGamePayInfo, new PayCallback() {
			@Override
			public void onSuccess() {
				Bundle bundle = new Bundle();
                // The success Bundle is empty, so the game gets no order data back on this path.
                masterPayCallBack.onSuccess(bundle);
			}

			@Override
			public void onFailure() {
				// Every pay failure is reported with code -2, whatever the channel's reason was.
				masterPayCallBack.onFailed(new FYGameErrorInfo(-2, "close dialog"));
			}
		});
	}

	@Override
	public String getChannelName() {
		return "taptap";
	}

	@Override
	public String getPlatformVersion() {
		return "";
	}

	@Override
	public String getUsername() {
		return "";
	}

	@Override
	public boolean hadPlatformQuitUI() {
		// Returns true. quit below hands the exit to ZendenoSDK.quit, whose success maps to quit
		// and whose failure maps to cancel.
		return true;
	}

	@Override
	public void submitUserInfo(Context activity, FYGameAction action, FYGamePlatformSubUserInfo subUserInfo) {
		super.submitUserInfo(activity, action, subUserInfo);
		String type = "";

		// Maps the game action to the channel's event name. ENTER_SERVER and ENTER_GAME both
		// become enterGame, and any other action leaves type empty.
		if (action == FYGameAction.CREATE_ROLE) {
			type = "createRole";
		} else if (action == FYGameAction.ENTER_SERVER) {
			type = "enterGame";
		} else if (action == FYGameAction.LEVEL_UP) {
			type = "levelUp";
		} else if (action == FYGameAction.ENTER_GAME) {
			type = "enterGame";
		}

		// 报角色
		RoleInfo roleInfo = new RoleInfo(type, subUserInfo.getRoleId(), subUserInfo.getRoleName(), subUserInfo.getGameLevel(), subUserInfo.getVipLevel(), subUserInfo.getPower() + "",
				subUserInfo.getFirstRechargeAmount(), subUserInfo.getTotalRechargeAmount(), subUserInfo.getZoneId(), subUserInfo.getZoneName(),
				subUserInfo.getRoleCTime() + "", subUserInfo.getCpTimestamp() + "");

		// Reports under the uid saved by login.
		ZendenoSDK.getInstance().reportRole(activity, uid, roleInfo);
	}

	@Override
	public void submitUserInfo(Context activity, FYGameAction action, FYGamePlatformSubUserInfo subUserInfo, String userId) {
		super.submitUserInfo(activity, action, subUserInfo, userId);
		String type = "";

		if (action == FYGameAction.CREATE_ROLE) {
			type = "createRole";
		} else if (action == FYGameAction.ENTER_SERVER) {
			type = "enterGame";
		} else if (action == FYGameAction.LEVEL_UP) {
			type = "levelUp";
		} else if (action == FYGameAction.ENTER_GAME) {
			type = "enterGame";
		}

		// 报角色
		RoleInfo roleInfo = new RoleInfo(type, subUserInfo.getRoleId(), subUserInfo.getRoleName(), subUserInfo.getGameLevel(), subUserInfo.getVipLevel(), subUserInfo.getPower() + "",
				subUserInfo.getFirstRechargeAmount(), subUserInfo.getTotalRechargeAmount(), subUserInfo.getZoneId(), subUserInfo.getZoneName(),
				subUserInfo.getRoleCTime() + "", subUserInfo.getCpTimestamp() + "");

		// Same mapping as the three-argument form, except the caller supplies the user id instead
		// of the uid saved at login.
		ZendenoSDK.getInstance().reportRole(activity, userId, roleInfo);
	}

	@Override
	public void destroySDK(Context activity) {
		super.destroySDK(activity);
		// Releases the reward-video ads without checking hasAd.
		RewardVideoAdUtils.getInstance().destroyAds();
	}

	@Override
	public void logout(Context activity, FYGameCallBack<String> gameCallBack) {
		super.logout(activity, gameCallBack);
		ZendenoSDK.getInstance().logOut(activity);
	}

	@Override
	public String[] getConfigKeys() {
		// Includes client_id and client_token, the two keys initGameActivity reads from the SDK
		// config map.
		return new String[]{"tt_app_id", "gdt_action_set_id", "gdt_app_secret_key", "baidu_appid", "baidu_secret_key","client_id","client_token"};
	}



	@Override
	public void quit(Context activity, FYGameQuitCallBack quitCallBack) {
		super.quit(activity, quitCallBack);
		ZendenoSDK.getInstance().quit(activity, new ExitCallback() {
			@Override
			public void onSuccess() {
				quitCallBack.quit();
			}

			@Override
			public void onFailure() {
				quitCallBack.cancel();
			}
		});
	}

	@Override
	public void onPause(Context activity) {
		super.onPause(activity);
		// Each lifecycle hook runs the base class first, then the matching ZendenoSDK method.
		ZendenoSDK.getInstance().onPause(activity);
	}

	@Override
	public void onStop(Context activity) {
		super.onStop(activity);
		ZendenoSDK.getInstance().onStop(activity);
	}

	@Override
	public void onResume(Context activity) {
		super.onResume(activity);
		ZendenoSDK.getInstance().onResume(activity);
	}

	@Override
	public void onDestroy(Context activity) {
		super.onDestroy(activity);
		ZendenoSDK.getInstance().onDestroy(activity);
	}

	@Override
	public void openRewardedAd(Activity activity, String adParams, FYGGameAdApiCallback openAdApiCallback) {
		super.openRewardedAd(activity, adParams, openAdApiCallback);
		// adParams are passed through unchanged, and the channel callback's success and failure
		// map one-to-one onto the game's callback.
		ZendenoSDK.getInstance().openRewardedAd(activity, adParams, new AdApiCallback() {
			@Override
			public void onSuccess() {
				openAdApiCallback.onSuccess();
			}

			@Override
			public void onFailure() {
				openAdApiCallback.onFailure();
			}
		});
	}
}
