/*
 * Binds CacheDao to table homephotodata3, and everything else is inherited.
 */
package com.belsanor.snailkids.snailkids.db;

import android.content.Context;

/**
 * 首页第三页图片的缓存（表 homephotodata3）。
 */
public class homephotodata3 extends CacheDao {

    public homephotodata3(Context context) {
        super(context, "homephotodata3");
    }
}
