/*
 * Binds CacheDao to table homephotodata, and everything else is inherited.
 */
package com.belsanor.snailkids.snailkids.db;

import android.content.Context;

/**
 * 首页第一页图片的缓存（表 homephotodata）。
 */
public class homephotodata extends CacheDao {

    public homephotodata(Context context) {
        super(context, "homephotodata");
    }
}
