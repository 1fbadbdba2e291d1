package com.vallenix.android.gaokao.storage.proto;

/**
 * 标记：表里存的是用户级别的数据，用户数据清除时整张表清空。
 */
public interface IUserTable {
}
