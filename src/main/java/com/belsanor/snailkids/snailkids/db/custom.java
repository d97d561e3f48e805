/*
 * Binds CacheDao to table custom and inherits every operation.
 */
package com.belsanor.snailkids.snailkids.db;

import android.content.Context;

/**
 * 定制页选项的缓存（表 custom）。
 */
public class custom extends CacheDao {

    public custom(Context context) {
        super(context, "custom");
    }
}
