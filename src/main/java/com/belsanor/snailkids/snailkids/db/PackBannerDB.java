/*
 * Reuses PackPagerDB's per-package query and insert against a separate table.
 */
package com.belsanor.snailkids.snailkids.db;

import android.content.Context;

/**
 * 套餐轮播图的缓存（表 packgebanner），按套餐 id 分行保存，用法同 PackPagerDB。
 */
public class PackBannerDB extends PackPagerDB {

    public PackBannerDB(Context context) {
        super(context, "packgebanner");
    }
}
