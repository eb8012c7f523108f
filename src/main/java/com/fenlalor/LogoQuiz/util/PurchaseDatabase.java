/*
 * Wraps a one-table SQLite database of owned product ids. ResponseHandler adds and removes rows,
 * and readers query them through a Cursor.
 */
package com.fenlalor.LogoQuiz.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The products owned for good, one row each, keyed by product id in column _id.
 */
public class PurchaseDatabase {
    private static final String TABLE = "purchased";
    private static final String PRODUCT_ID = "_id";
    private final SQLiteOpenHelper mHelper;

    public PurchaseDatabase(Context context) {
        mHelper = new SQLiteOpenHelper(context, "purchase.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The primary key makes each product id appear at most once.
                db.execSQL("CREATE TABLE " + TABLE + " (" + PRODUCT_ID + " TEXT PRIMARY KEY)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The caller owns the returned Cursor and must close it.
     */
    public Cursor queryAllPurchasedItems() {
        return mHelper.getReadableDatabase().query(TABLE, new String[]{PRODUCT_ID},
                null, null, null, null, null);
    }

    void insert(String productId) {
        ContentValues values = new ContentValues();
        values.put(PRODUCT_ID, productId);
        // CONFLICT_IGNORE turns a second insert of the same id, as from a repeated restore, into a
        // no-op instead of an error.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    void delete(String productId) {
        // Deleting an id that is not stored changes nothing.
        mHelper.getWritableDatabase().delete(TABLE, PRODUCT_ID + "=?", new String[]{productId});
    }

    public void close() {
        mHelper.close();
    }
}
