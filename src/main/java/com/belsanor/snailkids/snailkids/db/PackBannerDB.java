package com.belsanor.snailkids.snailkids.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 套餐轮播图的缓存（表 packgebanner），按套餐 id 分行保存。
 */
public class PackBannerDB extends CacheDao {

    public PackBannerDB(Context context) {
        super(context, "packgebanner");
    }

    /**
     * 只查某个套餐（ids）的缓存行。
     */
    public List<Map<String, String>> selectwhere(String ids) {
        return query("ids = ?", new String[]{ids});
    }

    public void insert(String data, String ids, String time, String name) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        values.put("ids", ids);
        values.put("tiems", time);
        values.put("name", name);
        insertRow(values);
    }
}
