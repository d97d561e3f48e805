/*
 * Binds CacheDao to table start_up, and all reads, inserts and deletes are inherited.
 */
package com.belsanor.snailkids.snailkids.db;

import android.content.Context;

/**
 * 启动配置的缓存（表 start_up）。
 */
public class Start_upDao extends CacheDao {

    public Start_upDao(Context context) {
        super(context, "start_up");
    }
}
