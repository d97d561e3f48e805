/*
 * Binds CacheDao to table homephotodata2, and everything else is inherited.
 */
package com.belsanor.snailkids.snailkids.db;

import android.content.Context;

/**
 * 首页第二页图片的缓存（表 homephotodata2）。
 */
public class homephotodata2 extends CacheDao {

    public homephotodata2(Context context) {
        super(context, "homephotodata2");
    }
}
