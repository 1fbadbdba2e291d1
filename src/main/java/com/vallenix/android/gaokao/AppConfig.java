/*
 * Reads the bundled uni_config.json asset once, parses it into a UniConfig and exposes it along
 * with shortcuts to its mode flags. The lazy singleton reads the asset on the first getInstance()
 * call, so UniApplication must already exist by then. Any read or parse failure surfaces from that
 * call as IllegalStateException.
 */
package com.vallenix.android.gaokao;

import com.vallenix.android.common.util.IOUtils;
import com.vallenix.android.gaokao.config.UniConfig;
import com.vallenix.android.json.JsonMapper;

import java.io.InputStream;

/**
 * 应用配置：assets/uni_config.json 读成 UniConfig。
 */
public class AppConfig {

    private static AppConfig instance;

    private final UniConfig config;

    private AppConfig() {
        try {
            InputStream in = UniApplication.getInstance().getAssets().open("uni_config.json");
            try {
                // The whole stream is read into bytes and decoded as UTF-8 before JSON parsing.
                // The finally block closes the stream whether parsing succeeds or throws.
                config = JsonMapper.readValue(new String(IOUtils.toByteArray(in), "UTF-8"), UniConfig.class);
            } finally {
                IOUtils.closeQuietly(in);
            }
        } catch (Exception e) {
            // 配置文件是安装包的一部分，读不到说明包已损坏
            throw new IllegalStateException("cannot read uni_config.json", e);
        }
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                // The second null check under the lock stops a thread that waited on the lock from
                // building another instance and reading the asset again.
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public UniConfig getConfig() {
        return config;
    }

    public UniConfig.PackageMode getMode() {
        return config.getMode();
    }

    public boolean isGaokao() {
        return config.isGaokao();
    }

    public boolean isGaozhong() {
        return config.isGaozhong();
    }

    public boolean isChuzhong() {
        return config.isChuzhong();
    }
}
