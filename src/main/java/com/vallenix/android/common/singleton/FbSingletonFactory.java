/*
 * Creates one shared factory on first use and, through it, one shared FbStatistics.
 */
package com.vallenix.android.common.singleton;

import com.vallenix.android.common.util.FbStatistics;

/** 框架单例的工厂；gaokao 的 SingletonFactory 继承它并把自己放进 instance */
public class FbSingletonFactory {
    /**
     * It is protected so a subclass can set itself here before the first getInstance(); otherwise
     * the base class is created.
     */
    protected static FbSingletonFactory instance;
    private FbStatistics statistics;

    protected FbSingletonFactory() {
    }

    public static FbSingletonFactory getInstance() {
        if (instance == null) {
            synchronized (FbSingletonFactory.class) {
                if (instance == null) {
                    instance = new FbSingletonFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Being synchronized ensures that concurrent first calls still create a single FbStatistics
     * per factory.
     */
    public synchronized FbStatistics getStatistics() {
        if (statistics == null) {
            statistics = new FbStatistics();
        }
        return statistics;
    }
}
