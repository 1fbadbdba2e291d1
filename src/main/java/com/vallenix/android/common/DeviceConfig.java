/*
 * Process-wide singleton for two device facts: whether external storage is mounted, and a device
 * id read from Settings.Secure.ANDROID_ID that is computed once and then kept.
 */
package com.vallenix.android.common;

import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceConfig {

    private static DeviceConfig instance;

    private String deviceId;

    private DeviceConfig() {
    }

    public static DeviceConfig getInstance() {
        if (instance == null) {
            synchronized (DeviceConfig.class) {
                if (instance == null) {
                    instance = new DeviceConfig();
                }
            }
        }
        return instance;
    }

    public boolean hasSdCard() {
        // True only for a read-write mount; a read-only mount reports a different state string and
        // yields false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** ANDROID_ID；取不到时本进程内用一个随机 id */
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            String id = Settings.Secure.getString(FbApplication.getInstance().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Also covers a null id, since isEmpty treats null as empty; needs FbApplication's
            // instance to be set already.
            deviceId = TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id;
        }
        return deviceId;
    }
}
