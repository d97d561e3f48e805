/*
 * Caches per-package rows in a table that adds an ids column to the shared data, tiems and name
 * columns. Rows are written with the four-argument insert and read back for one package with
 * selectwhere.
 */
package com.belsanor.snailkids.snailkids.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 套餐页内容的缓存（表 packagepager），按套餐 id 分行保存。
 */
public class PackPagerDB extends CacheDao {

    public PackPagerDB(Context context) {
        this(context, "packagepager");
    }

    /**
     * Package-private so that PackBannerDB can reuse this class with another table.
     */
    PackPagerDB(Context context, String table) {
        super(context, table);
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
