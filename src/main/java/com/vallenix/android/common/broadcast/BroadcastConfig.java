/*
 * Ordered map from local-broadcast action to the callback that handles it; activities and
 * fragments build it, and the context delegate reads it when registering.
 */
package com.vallenix.android.common.broadcast;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 要接收的本地广播：action → 回调。
 */
public class BroadcastConfig {

    public interface BroadcastCallback {
        void onBroadcast(Intent intent);

        BroadcastConfig onCreateBroadcastConfig();
    }

    private final Map<String, BroadcastCallback> configs = new LinkedHashMap<String, BroadcastCallback>();

    /** 同一 action 后加的回调覆盖先加的 */
    public BroadcastConfig addConfig(String action, BroadcastCallback callback) {
        configs.put(action, callback);
        return this;
    }

    public Map<String, BroadcastCallback> getConfigs() {
        // Returns the live map, not a copy.
        return configs;
    }
}
