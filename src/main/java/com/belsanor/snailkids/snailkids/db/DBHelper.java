/*
 * Creates and opens the local SQLite file snail.db, whose tables hold fetched data under an
 * autoincrement _id. The schema is built only in onCreate, which SQLiteOpenHelper runs when the
 * file does not yet exist; an existing file at a lower version goes to onUpgrade instead.
 */
package com.belsanor.snailkids.snailkids.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		// Version 6 is what SQLiteOpenHelper compares with the version stored in an existing file.
		super(context, "snail.db", null, 6);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each of these tables stores a data payload, a tiems string and a name.
		db.execSQL("create table homephotodata (_id integer primary key autoincrement,data varchar,tiems varchar , name varchar)");
		db.execSQL("create table homephotodata2 (_id integer primary key autoincrement,data varchar,tiems varchar , name varchar)");
		db.execSQL("create table homephotodata3 (_id integer primary key autoincrement,data varchar,tiems varchar , name varchar)");
		db.execSQL("create table homedata1 (_id integer primary key autoincrement,data varchar,tiems varchar , name varchar)");
		db.execSQL("create table themedata1 (_id integer primary key autoincrement,data varchar,tiems varchar , name varchar)");
		db.execSQL("create table themedata2 (_id integer primary key autoincrement,data varchar,tiems varchar , name varchar)");
		db.execSQL("create table themedata3 (_id integer primary key autoincrement,data varchar,tiems varchar , name varchar)");
		db.execSQL("create table package (_id integer primary key autoincrement,data varchar,tiems varchar , name varchar)");
		db.execSQL("create table custom (_id integer primary key autoincrement,data varchar,tiems varchar , name varchar)");
		// packgebanner and packagepager add an ids column to the same layout.
		db.execSQL("create table packgebanner (_id integer primary key autoincrement,data varchar,ids varchar,tiems varchar , name varchar)");
		db.execSQL("create table packagepager (_id integer primary key autoincrement,data varchar,ids varchar,tiems varchar , name varchar)");
		// for_the_first_time has a single fors column and no data or time columns.
		db.execSQL("create table for_the_first_time (_id integer primary key autoincrement,fors varchar)");
		db.execSQL("create table start_up (_id integer primary key autoincrement,data varchar,tiems varchar , name varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
