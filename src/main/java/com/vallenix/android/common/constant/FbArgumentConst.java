package com.vallenix.android.common.constant;

/** 参数 key 常量的基接口 */
public interface FbArgumentConst {
}
