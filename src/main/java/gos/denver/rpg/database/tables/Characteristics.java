/*
 * Holds one characteristic row, a name with a point total, and names the columns it is read from.
 * The two-argument constructor leaves id at 0 for a row not yet stored, while the cursor
 * constructor reads the current row by column name.
 */
package gos.denver.rpg.database.tables;

import android.database.Cursor;

public class Characteristics {

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_NAME = "name";

    public static final String POINTS = "points";

    private int id;

    private String name;

    private int points;

    public Characteristics(String name, int points) {
        this.name = name;
        this.points = points;
    }

    public Characteristics(int id, String name, int points) {
        this.id = id;
        this.name = name;
        this.points = points;
    }

    public Characteristics(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        // Each of the three columns must be in the cursor's projection, or getColumnIndex gives -1
        // and the read fails.
        this.points = cursor.getInt(cursor.getColumnIndex(POINTS));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
