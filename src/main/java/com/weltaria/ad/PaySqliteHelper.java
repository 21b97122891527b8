/*
 * Keeps every order in one SQLite table in the database pay.db, opened through a single
 * process-wide helper. addOrder inserts a row, getOrders reads back every row with an order id,
 * and setDelivered sets their status to 1. Nothing makes order_id unique, so the same id can be
 * stored twice, and the reads and updates then cover every such row.
 */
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

    public static synchronized PaySqliteHelper getInstance(Context context) {
        // Built on the application context, so the cached helper holds on to no activity.
        if (instance == null) instance = new PaySqliteHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: getOrders reads the columns by position, from 0 for order_id to 5
        // for status.
        db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT, store_order_id TEXT, product_id TEXT, price REAL, des TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores an order. */
    public void addOrder(PayOrder order) {
        ContentValues values = new ContentValues();
        values.put("order_id", order.orderId);
        values.put("store_order_id", order.storeOrderId);
        values.put("product_id", order.productId);
        values.put("price", order.price);
        values.put("des", order.des);
        values.put("status", order.status);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The stored rows of an order id. */
    public List<PayOrder> getOrders(String orderId) {
        List<PayOrder> orders = new ArrayList<>();
        // A null column list selects every column in table order, which the positional reads below
        // rely on; the try closes the cursor, and no match gives an empty list.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "order_id = ?", new String[]{orderId}, null, null, null)) {
            while (cursor.moveToNext()) {
                PayOrder order = new PayOrder();
                order.orderId = cursor.getString(0);
                order.storeOrderId = cursor.getString(1);
                order.productId = cursor.getString(2);
                order.price = cursor.getFloat(3);
                order.des = cursor.getString(4);
                order.status = cursor.getInt(5);
                orders.add(order);
            }
        }
        return orders;
    }

    /** Marks an order delivered. */
    public void setDelivered(String orderId) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        getWritableDatabase().update(TABLE, values, "order_id = ?", new String[]{orderId});
    }
}
