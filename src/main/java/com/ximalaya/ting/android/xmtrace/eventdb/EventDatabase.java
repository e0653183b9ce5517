/*
 * Stores trace event strings as rows of the "events" table in "TraceDb.db", through one lazily
 * created shared instance. insertEvent adds rows; fetchBatch reads the lowest ids in ascending
 * order and records the last id read, which deleteEventsUpTo takes to remove those rows and any
 * lower ones. Most methods synchronize on the instance, and apart from clearEvents they catch
 * exceptions and return -1, false, 0 or empty results instead of throwing.
 */
package com.ximalaya.ting.android.xmtrace.eventdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class EventDatabase {

    private DatabaseHelper helper;
    private final int schemaVersion = 2;
    private SQLiteDatabase database;
    private static EventDatabase instance;

    /**
     * If opening the writable database fails, a full disk is ignored silently, other errors are
     * printed, and database stays null.
     */
    private EventDatabase(Context context) {
        helper = new DatabaseHelper(context, "TraceDb.db", null, schemaVersion);
        try {
            database = helper.getWritableDatabase();
        } catch (SQLiteFullException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked creation: the first caller's context is used, and later contexts are ignored.
     */
    public static EventDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {

                    instance = new EventDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the new row id, or -1 when the insert fails or throws.
     */
    public synchronized long insertEvent(String content) {
        long rowId = -1;
        try {
            SQLiteStatement statement = database.compileStatement("insert into events(content) values(?)");
            statement.bindString(1, content);
            rowId = statement.executeInsert();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    public synchronized void clearEvents() {
        database.compileStatement("delete from events").executeUpdateDelete();
    }

    /**
     * Removes every row with _id at or below cursorId, e.g. after a batch with last id 120, rows
     * up to 120; true only when at least one row was deleted.
     */
    public synchronized boolean deleteEventsUpTo(int cursorId) {
        String sql = "delete from events where _id <= " + cursorId;
        try {
            if (database.compileStatement(sql).executeUpdateDelete() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when a row with exactly that id existed and was removed.
     */
    public synchronized boolean deleteEvent(long cursorId) {
        String sql = "delete from events where _id = " + cursorId;
        try {
            if (database.compileStatement(sql).executeUpdateDelete() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts by loading all rows into a cursor and reading getCount; 0 on a null cursor or an
     * error.
     */
    public synchronized long countEvents() {
        try {
            Cursor cursor = database.rawQuery("select * from events", null);
            if (cursor == null) {
                return 0;
            }
            long total = cursor.getCount();
            cursor.close();
            return total;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Takes up to limit oldest rows and ends each content with a newline, e.g. rows 5 "a" and 6
     * "b" give "a\nb\n" and last id 6; an empty table gives "" and 0, and an error before content
     * is set leaves content null.
     */
    public synchronized EventBatch fetchBatch(long limit) {
        EventBatch batch = new EventBatch();
        int lastCursorId = 0;
        try {
            Cursor cursor = database.rawQuery("select * from events order by _id asc Limit " + limit, null);
            StringBuilder builder = new StringBuilder();
            if (cursor.moveToFirst()) {
                do {
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    lastCursorId = cursor.getInt(cursor.getColumnIndex("_id"));
                    builder.append(content);
                    builder.append('\n');
                } while (cursor.moveToNext());
            }
            batch.setContent(builder.toString());
            batch.setLastId(lastCursorId);
            cursor.close();
        } catch (Exception e) {
        }

        return batch;
    }

    /**
     * Deletes the newest count rows, and is not synchronized like the other methods.
     */
    public boolean deleteLatestEvents(int count) {
        String sql = "delete from events where _id in (select _id from events order by _id desc limit ?)";
        try {
            SQLiteStatement statement = database.compileStatement(sql);
            statement.bindLong(1, count);
            if (statement.executeUpdateDelete() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns up to limit contents, newest first; the capacity of 50 is only an initial size, and
     * on error the rows read so far are returned.
     */
    public List<String> fetchNewestEvents(int limit) {
        List<String> contents = new ArrayList<>(50);

        try {
            Cursor query = database.rawQuery("select * from events order by _id desc Limit " + limit, null);
            if (query.moveToFirst()) {
                do {
                    contents.add(query.getString(query.getColumnIndex("content")));
                } while (query.moveToNext());
            }
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contents;
    }
}
