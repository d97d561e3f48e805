/*
 * Binds CacheDao to table package and adds a shortcut that reads the cached json from the first
 * row.
 */
package com.belsanor.snailkids.snailkids.db;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 套餐列表的缓存（表 package）。
 */
public class packages extends CacheDao {

    public packages(Context context) {
        super(context, "package");
    }

    /**
     * 第一行缓存的 json 文本；表为空时返回 null（JsonUtils.pakageitem 会捕获异常并返回空列表）。
     */
    public String selectFirstData() {
        // Loads every row in _id order just to take the earliest inserted one.
        List<Map<String, String>> list = selectuser();
        if (list.size() > 0) {
            return list.get(0).get("data");
        }
        return null;
    }
}
