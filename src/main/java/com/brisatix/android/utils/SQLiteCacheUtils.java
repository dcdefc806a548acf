package com.brisatix.android.utils;

/**
 * 数据库缓存处理类，该类暂时用不到
 */

public class SQLiteCacheUtils {
}
