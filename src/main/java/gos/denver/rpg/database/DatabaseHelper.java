package gos.denver.rpg.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import gos.denver.rpg.R;
import gos.denver.rpg.database.tables.Reward;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "goalsrpg.db";
  /**
   * Raising this number makes onUpgrade run on existing databases, and onUpgrade handles only the
   * step from 1 to 2.
   */
  private static final int DATABASE_VERSION = 2;

  private static DatabaseHelper instance;
  private Context mContext;

  @SuppressLint("NewApi")
private DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);

    // Set before getWritableDatabase, because onCreate and onUpgrade run inside that call and read
    // reward names through this context.
    mContext = context;
    SQLiteDatabase db = this.getWritableDatabase();
    db.execSQL("PRAGMA encoding = \"UTF-8\"; ");
    db.execSQL("PRAGMA read_uncommitted = true;");
    // synchronous OFF stops SQLite from waiting for writes to reach the disk, which speeds up
    // writes at the cost of durability.
    db.execSQL("PRAGMA synchronous=OFF");
    db.setLockingEnabled(false);
    // Write-ahead logging lets reads go on while a write is in progress; it is only turned on from
    // API 11 up.
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
      db.enableWriteAheadLogging();
  }


  /**
   * Synchronized so two threads cannot both find instance null and build two helpers; only the
   * context from the first call is kept.
   */
  public synchronized static DatabaseHelper getHelper(Context context) {
    if (instance == null)
      instance = new DatabaseHelper(context);
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase) {
    sqLiteDatabase.execSQL("CREATE TABLE `quests` ( `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `name` VARCHAR NOT NULL , `done` INTEGER NOT NULL );");
    sqLiteDatabase.execSQL("CREATE TABLE `subtasks` ( `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `content` VARCHAR NOT NULL , `quest_id` INTEGER NOT NULL ,  `difficulty` INTEGER NOT NULL ,  `done` INTEGER NOT NULL );");
    sqLiteDatabase.execSQL("CREATE TABLE `skills` ( `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `name` VARCHAR NOT NULL , `experience` INTEGER NOT NULL  );");
    sqLiteDatabase.execSQL("CREATE TABLE `quest_skills` ( `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `skill_id` INTEGER NOT NULL , `quest_id` INTEGER NOT NULL  );");
    sqLiteDatabase.execSQL("CREATE TABLE `characteristics` ( `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `name` VARCHAR NOT NULL , `points` INTEGER NOT NULL  );");
    sqLiteDatabase.execSQL("CREATE TABLE `rewards` ( `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `name` VARCHAR NOT NULL , `count` INTEGER NOT NULL , `price` INTEGER NOT NULL  );");

    // One ContentValues is reused for every insert and cleared after each, so no row picks up
    // values from the one before.
    ContentValues cv = new ContentValues();
      ArrayList<Reward> rewardList = new ArrayList<>();
      rewardList.add(new Reward(mContext.getString(R.string.free_day), 200, 0));
      rewardList.add(new Reward(mContext.getString(R.string.play_games), 150, 0));
      rewardList.add(new Reward(mContext.getString(R.string.watch_tv), 100, 0));
      rewardList.add(new Reward(mContext.getString(R.string.do_nothing), 200, 0));

      for(Reward r : rewardList)
      {
          cv.put("name", r.getName());
          cv.put("price", r.getPrice());
          cv.put("count", r.getCount());
          sqLiteDatabase.insert("rewards", null, cv);
          cv.clear();
      }
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
      // Any other pair of versions leaves the schema unchanged.
      if(oldVersion == 1 && newVersion == 2)
      {
          sqLiteDatabase.beginTransaction();
          sqLiteDatabase.execSQL("CREATE TABLE `rewards` ( `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `name` VARCHAR NOT NULL , `count` INTEGER NOT NULL , `price` INTEGER NOT NULL  );");

          ContentValues cv = new ContentValues();
          ArrayList<Reward> rewardList = new ArrayList<>();
          rewardList.add(new Reward(mContext.getString(R.string.free_day), 200, 0));
          rewardList.add(new Reward(mContext.getString(R.string.play_games), 150, 0));
          rewardList.add(new Reward(mContext.getString(R.string.watch_tv), 100, 0));
          rewardList.add(new Reward(mContext.getString(R.string.do_nothing), 200, 0));

          for(Reward r : rewardList)
          {
              cv.put("name", r.getName());
              cv.put("price", r.getPrice());
              cv.put("count", r.getCount());
              sqLiteDatabase.insert("rewards", null, cv);
              cv.clear();
          }

          // Marking the transaction successful makes endTransaction commit the new table and its
          // seed rows together.
          sqLiteDatabase.setTransactionSuccessful();
          sqLiteDatabase.endTransaction();
      }
  }

    @Override
    public void close(){
        super.close();
    }
}
