package com.vallenix.android.common.api;

/** 针对单个题目的 API，缓存检查时用到题目 id */
public interface IQuestionApi {
    int getQuestionId();
}
