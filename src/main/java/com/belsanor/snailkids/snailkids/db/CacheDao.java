/*
 * Reads, appends and clears rows of one SQLite table that is named at construction, where each row
 * holds the columns data, tiems and name. Every public method goes through query, insertRow or
 * deleteAll, and each of these opens a database from a new DBHelper, does one operation and closes
 * it, so no connection is held between calls. Rows come back as maps from column name to string
 * value through readRows, which frodao also reuses.
 */
package com.belsanor.snailkids.snailkids.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存表的公共操作：每张表存 data（接口返回的json）、tiems（存入时间）和 name。
 * 构造时只保存 Context，数据库在每个方法里打开、用完关闭（NotInternet 在 onCreate 之前就创建 dao）。
 */
public class CacheDao {

    protected Context context;
    /**
     * Table name passed straight into the SQL calls; each subclass fixes it in its constructor.
     */
    protected String table;

    public CacheDao(Context context, String table) {
        this.context = context;
        this.table = table;
    }

    /**
     * 查询整张表，按插入顺序返回，每行是 列名 -> 值。
     */
    public List<Map<String, String>> selectuser() {
        return query(null, null);
    }

    public void insert(String data, String time, String name) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        values.put("tiems", time);
        values.put("name", name);
        insertRow(values);
    }

    public void deleteAll() {
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        db.delete(table, null, null);
        db.close();
    }

    protected List<Map<String, String>> query(String selection, String[] selectionArgs) {
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        // Ordering by _id returns rows in insertion order, and a null selection matches every row.
        Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, "_id");
        List<Map<String, String>> list = readRows(cursor);
        cursor.close();
        db.close();
        return list;
    }

    protected void insertRow(ContentValues values) {
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        db.insert(table, null, values);
        db.close();
    }

    /**
     * 把游标里的每一行转成 Map，键是列名（不含 _id）。
     */
    static List<Map<String, String>> readRows(Cursor cursor) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // moveToNext starts before the first row, so an empty cursor gives an empty list rather
        // than null.
        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String column = cursor.getColumnName(i);
                if (!"_id".equals(column)) {
                    map.put(column, cursor.getString(i));
                }
            }
            list.add(map);
        }
        return list;
    }
}
