/*
 * Serves three SQLite tables through a content provider, one URI path per table. A static
 * UriMatcher maps each path to its index in TABLES, and table() turns an incoming URI back into
 * the table name, rejecting any other URI. Query, insert, update, delete and getType all share
 * that lookup. The helper is made in onCreate, and each call opens the database through it.
 */
package com.dranevex.creditlife.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The local copy of the user's cards, statements and their trading records. Each table is one path:
 * content://com.dranevex.creditlife.provider/card, /statement, /trading.
 */
public class CreditLifeProvider extends ContentProvider {
    public static final String AUTHORITY = "com.dranevex.creditlife.provider";
    public static final String TABLE_CARD = "card";
    public static final String TABLE_STATEMENT = "statement";
    public static final String TABLE_TRADING = "trading";
    public static final String COLUMN_ID = "_id";

    /**
     * The order here fixes the match codes: card is 0, statement 1, trading 2, and table() uses
     * the code as the index back into this array.
     */
    private static final String[] TABLES = {TABLE_CARD, TABLE_STATEMENT, TABLE_TRADING};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Codes can start at 0 because NO_MATCH is -1. Only the bare paths are registered, so a
        // URI such as /card/5 matches nothing and is rejected.
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(AUTHORITY, TABLES[i], i);
        }
    }

    private SQLiteOpenHelper helper;

    public static Uri uri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "creditlife.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // card.is_new holds 0 or 1, as CardDao.updateNewCard writes it. statement.card_id and
            // trading.statement_id point at parent rows but carry no foreign-key constraint.
            db.execSQL("CREATE TABLE card (_id INTEGER PRIMARY KEY, is_new INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE statement (_id INTEGER PRIMARY KEY, card_id INTEGER)");
            db.execSQL("CREATE TABLE trading (_id INTEGER PRIMARY KEY, statement_id INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        // match is -1 for any URI this provider does not know.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return TABLES[match];
    }

    @Override
    public boolean onCreate() {
        helper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause is used. The selection args are bound by SQLite, not pasted
        // into the SQL.
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // For example, the card path gives
        // vnd.android.cursor.dir/vnd.com.dranevex.creditlife.provider.card. Every path gets a
        // directory type, since single-row URIs are never matched.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, which is reported here as a null URI. On
        // success the new row id is appended, e.g. id 7 gives …/card/7.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection becomes "1", because SQLite returns the real count of deleted rows only
        // with a where clause. This way CardDao.deleteAll and RecordDao get how many rows were
        // removed.
        return helper.getWritableDatabase().delete(table(uri), selection == null ? "1" : selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
