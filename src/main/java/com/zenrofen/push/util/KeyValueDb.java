/*
 * Keeps string key and value pairs in one SQLite table of a private database file. Every method is
 * static and synchronized on the class, so calls from several threads run one after another. init
 * must run first, since the other methods use the db it opens.
 */
package com.zenrofen.push.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 键值表（SQLite）
 */
public class KeyValueDb {

    static SQLiteDatabase db;

    public static synchronized void init(Context context) {
        db = context.openOrCreateDatabase("mpush.db", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS makes a repeated init keep the rows already stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS kv (k TEXT PRIMARY KEY, v TEXT)");
    }

    public static synchronized String get(String key) {
        Cursor c = db.rawQuery("SELECT v FROM kv WHERE k = ?", new String[]{key});
        try {
            // Null both when the key is absent and when its stored value is null.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static synchronized void put(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        // Since k is the primary key, CONFLICT_REPLACE turns a put on an existing key into a
        // replacement of its row.
        db.insertWithOnConflict("kv", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static synchronized void remove(String key) {
        db.delete("kv", "k = ?", new String[]{key});
    }

    public static synchronized List<String> findKeysByValue(String value) {
        List<String> keys = new ArrayList<String>();
        // Exact match on the value; gives an empty list when no row matches, and the keys come in
        // no specified order.
        Cursor c = db.rawQuery("SELECT k FROM kv WHERE v = ?", new String[]{value});
        try {
            while (c.moveToNext()) {
                keys.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return keys;
    }
}
