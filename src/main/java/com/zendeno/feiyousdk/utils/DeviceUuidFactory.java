package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Keeps one UUID per install in the static field; the prefs copy lets it survive process restarts.
 */
public class DeviceUuidFactory {
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	protected static UUID uuid;

	private static DeviceUuidFactory instance;

	public static DeviceUuidFactory getInstance(Context context) {
		if (instance == null) {
			synchronized (DeviceUuidFactory.class) {
				if (instance == null) {
					instance = new DeviceUuidFactory(context);
				}
			}
		}
		return instance;
	}

	private DeviceUuidFactory(Context context) {
		// The static uuid is set once per process, so later instances reuse it without reading
		// prefs again.
		if (uuid == null) {
			synchronized (DeviceUuidFactory.class) {
				if (uuid == null) {
					final SharedPreferences prefs = context
							.getSharedPreferences(PREFS_FILE, 0);
					final String id = prefs.getString(PREFS_DEVICE_ID, null);

					if (id != null) {
						// Use the ids previously computed and stored in the
						// prefs file
						uuid = UUID.fromString(id);

					} else {

						// A null ANDROID_ID makes getBytes throw, so the catch below falls back to
						// a random UUID.
						final String androidId = Settings.Secure.getString(
								context.getContentResolver(),
								Settings.Secure.ANDROID_ID);

						// Use the Android ID unless it's the known broken
						// value or unusable, in which case fallback on a
						// random number which we store to a prefs file
						try {
							if (!"9774d56d682e549c".equals(androidId)) {
								// Name-based UUID: the same ANDROID_ID always yields the same
								// value.
								uuid = UUID.nameUUIDFromBytes(androidId
										.getBytes("utf8"));
							} else {

								uuid = UUID.randomUUID();

							}
						} catch (Exception e) {
							uuid = UUID.randomUUID();
						}

						// Write the value out to the prefs file
						prefs.edit()
								.putString(PREFS_DEVICE_ID, uuid.toString())
								.apply();

					}
				}
			}
		}
	}

	/**
	 * Independent of the uuid field: keeps its own random UUID under "device_uuid" in the shared
	 * preference file, created only on the first call.
	 */
	public String getDeviceUuid(Context context) {
		String uuid = (String) SharedPreferenceUtil.getPreference(context,
				"device_uuid", "");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			SharedPreferenceUtil.savePreference(context, "device_uuid", uuid);
		}
		return uuid;
	}
}
