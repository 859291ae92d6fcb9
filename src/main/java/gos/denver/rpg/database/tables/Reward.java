/*
 * Holds one reward row, its name, price and count, with the column names used to read it back. The
 * constructor without an id leaves it at 0 for a reward not yet stored; the cursor constructor
 * reads the current row, which must carry all four columns.
 */
package gos.denver.rpg.database.tables;

import android.database.Cursor;

public class Reward {

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_NAME = "name";

    public static final String PRICE = "price";

    public static final String COUNT = "count";

    private int id;

    private String name;

    private int price;

    private int count;

    public Reward(String name, int price, int count) {
        this.name = name;
        this.price = price;
        this.count = count;
    }

    public Reward(int id, String name, int price, int count) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.count = count;
    }

    /**
     * Columns are looked up by name, so their order in the query does not matter.
     */
    public Reward(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        this.price = cursor.getInt(cursor.getColumnIndex(PRICE));
        this.count = cursor.getInt(cursor.getColumnIndex(COUNT));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }
}
