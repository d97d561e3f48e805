/*
 * Records and reads first-launch markers in table for_the_first_time. Like CacheDao, it opens a
 * fresh DBHelper database for each call and closes it afterwards.
 */
package com.belsanor.snailkids.snailkids.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.Map;

/**
 * 首次启动标记（表 for_the_first_time）：有行说明不是第一次进来。
 * 构造时只保存 Context，因为 NotInternet 在字段初始化时就创建它。
 */
public class frodao {

    private Context context;

    public frodao(Context context) {
        this.context = context;
    }

    /**
     * 所有标记行，每行的键是 "fors"。
     */
    public List<Map<String, String>> selectAll() {
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        // Only the fors column is selected, so readRows yields one-entry maps, and ordering by _id
        // keeps insertion order.
        Cursor cursor = db.query("for_the_first_time", new String[]{"fors"}, null, null, null, null, "_id");
        List<Map<String, String>> list = CacheDao.readRows(cursor);
        cursor.close();
        db.close();
        return list;
    }

    public void insert(String fors) {
        ContentValues values = new ContentValues();
        values.put("fors", fors);
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        // Each call appends a new row, even when the same fors value is already stored.
        db.insert("for_the_first_time", null, values);
        db.close();
    }
}
