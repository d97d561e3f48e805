/*
 * Binds CacheDao to table homedata1 and adds no queries of its own.
 */
package com.belsanor.snailkids.snailkids.db;

import android.content.Context;

/**
 * 首页列表的缓存（表 homedata1）。
 */
public class homedata1 extends CacheDao {

    public homedata1(Context context) {
        super(context, "homedata1");
    }
}
