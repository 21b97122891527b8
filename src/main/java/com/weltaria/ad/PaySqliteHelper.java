package com.weltaria.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The local store of the game's orders. */
public class PaySqliteHelper extends SQLiteOpenHelper {
    private static final String TABLE = "pay_order";
    private static PaySqliteHelper instance;

    private PaySqliteHelper(Context context) {
        super(context, "pay.db", null, 1);
    }

    public static synchronized PaySqliteHelper a(Context context) {
        if (instance == null) instance = new PaySqliteHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT, store_order_id TEXT, product_id TEXT, price REAL, des TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores an order. */
    public void a(g order) {
        ContentValues values = new ContentValues();
        values.put("order_id", order.a);
        values.put("store_order_id", order.b);
        values.put("product_id", order.c);
        values.put("price", order.d);
        values.put("des", order.e);
        values.put("status", order.g);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The stored rows of an order id. */
    public List<g> a(String orderId) {
        List<g> orders = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "order_id = ?", new String[]{orderId}, null, null, null)) {
            while (cursor.moveToNext()) {
                g order = new g();
                order.a = cursor.getString(0);
                order.b = cursor.getString(1);
                order.c = cursor.getString(2);
                order.d = cursor.getFloat(3);
                order.e = cursor.getString(4);
                order.g = cursor.getInt(5);
                orders.add(order);
            }
        }
        return orders;
    }

    /** Marks an order delivered. */
    public void b(String orderId) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        getWritableDatabase().update(TABLE, values, "order_id = ?", new String[]{orderId});
    }
}
