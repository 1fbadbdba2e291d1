/*
 * Replaces the framework's shared FbSingletonFactory instance with this subclass, so framework
 * code that asks the factory for statistics gets the app's Statistics singleton.
 */
package com.vallenix.android.gaokao;

import com.vallenix.android.common.singleton.FbSingletonFactory;
import com.vallenix.android.gaokao.util.Statistics;

/**
 * 取代 FbSingletonFactory 的实例，框架代码拿到的统计也是应用的 Statistics。
 */
public class SingletonFactory extends FbSingletonFactory {

    private SingletonFactory() {
    }

    public static SingletonFactory getInstance() {
        // The check is by type, not by null. A plain FbSingletonFactory already stored in the
        // inherited instance field is overwritten with this subclass.
        if (!(instance instanceof SingletonFactory)) {
            synchronized (FbSingletonFactory.class) {
                if (!(instance instanceof SingletonFactory)) {
                    instance = new SingletonFactory();
                }
            }
        }
        return (SingletonFactory) instance;
    }

    @Override
    public Statistics getStatistics() {
        return Statistics.getInstance();
    }
}
