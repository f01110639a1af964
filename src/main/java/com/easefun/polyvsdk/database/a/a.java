/*
 * Keeps one progress value and one save time per path in a SQLite table, opened through the helper
 * b. Reads build PolyvPathProgressVO objects, and c turns the stored save date text into epoch
 * milliseconds. Writes stamp the current time using the same b_2.a() formatter. Rows can be
 * removed one path at a time or by age. The write and delete methods catch exceptions and return
 * -1 or 0 instead of throwing.
 */
package com.easefun.polyvsdk.database.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.database.b_2;
import com.easefun.polyvsdk.log.PolyvCommonLog;
import com.easefun.polyvsdk.vo.PolyvPathProgressVO;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class a
{
  private static final String a = "PathProgressDatabaseService";
  private static final String b = "polyv_sdk_path_progress.db";
  /**
   * Created once in the constructor and shared by every method, each of which asks it for a
   * readable or writable database per call.
   */
  private b c = null;
  
  public a(Context context)
  {
    // Version 1 is the schema version, and helper b drops and recreates the table whenever the
    // stored version differs, so changing this number discards every saved entry.
    c = new b(context, "polyv_sdk_path_progress.db", null, 1);
  }
  
  /**
   * Returns null when no row has this path; path is the primary key, so at most one row matches
   * and only the first is read.
   */
  public PolyvPathProgressVO a(String path)
  {
    SQLiteDatabase database = c.getReadableDatabase();
    String[] columns = { "path", "progress", "save_date" };
    String[] selectionArgs = { path };
    Cursor cursor = null;
    try
    {
      // Real database instances are routed through the NBS instrumentation
      if (!(database instanceof SQLiteDatabase)) {
        cursor = database.query("path_progress_table", columns, "path = ?", selectionArgs, null, null, null);
      } else {
        cursor = NBSSQLiteInstrumentation.query(database, "path_progress_table", columns, "path = ?", selectionArgs, null, null, null);
      }
      if (cursor.getCount() == 0) {
        return null;
      }
      cursor.moveToFirst();
      int progress = cursor.getInt(cursor.getColumnIndex("progress"));
      String saveDate = cursor.getString(cursor.getColumnIndex("save_date"));
      // An empty or unparseable save_date reaches the VO as 0 rather than failing the lookup.
      return new PolyvPathProgressVO(path, progress, c(saveDate));
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  /**
   * Returns an empty list, never null, when the table has no rows; the query has no ORDER BY, so
   * the order is whatever SQLite yields.
   */
  public ArrayList<PolyvPathProgressVO> a()
  {
    SQLiteDatabase database = c.getReadableDatabase();
    String[] columns = { "path", "progress", "save_date" };
    Cursor cursor = null;
    ArrayList<PolyvPathProgressVO> list;
    try
    {
      if (!(database instanceof SQLiteDatabase)) {
        cursor = database.query("path_progress_table", columns, null, null, null, null, null);
      } else {
        cursor = NBSSQLiteInstrumentation.query(database, "path_progress_table", columns, null, null, null, null, null);
      }
      int count = cursor.getCount();
      if (count == 0) {
        return new ArrayList<PolyvPathProgressVO>(0);
      }
      cursor.moveToFirst();
      list = new ArrayList<PolyvPathProgressVO>(count);
      // A do-while is used because moveToFirst already sits on the first row; the loop stops when
      // moveToNext returns false.
      do
      {
        String path = cursor.getString(cursor.getColumnIndex("path"));
        int progress = cursor.getInt(cursor.getColumnIndex("progress"));
        String saveDate = cursor.getString(cursor.getColumnIndex("save_date"));
        list.add(new PolyvPathProgressVO(path, progress, c(saveDate)));
      } while (cursor.moveToNext());
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return list;
  }
  
  /**
   * replace inserts a new row or overwrites the one with the same path, so saving a path twice
   * leaves a single row with the newest progress and date; the result is the row id, or -1 on any
   * exception.
   */
  public long a(PolyvPathProgressVO progressVO)
  {
    SQLiteDatabase database = c.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("path", progressVO.getPath());
    values.put("progress", Integer.valueOf(progressVO.getProgress()));
    // The save date is always the current time, not a time carried by the VO.
    values.put("save_date", b_2.a().format(new Date()));
    try
    {
      long rowId;
      if (!(database instanceof SQLiteDatabase)) {
        rowId = database.replace("path_progress_table", null, values);
      } else {
        rowId = NBSSQLiteInstrumentation.replace(database, "path_progress_table", null, values);
      }
      return rowId;
    }
    catch (Exception e)
    {
      return -1L;
    }
  }
  
  /**
   * Returns the number of rows deleted, 0 or 1 since path is the primary key, and 0 when an
   * exception is caught.
   */
  public int b(String path)
  {
    SQLiteDatabase database = c.getWritableDatabase();
    String[] whereArgs = { path };
    try
    {
      int deleted;
      if (!(database instanceof SQLiteDatabase)) {
        deleted = database.delete("path_progress_table", "path = ?", whereArgs);
      } else {
        deleted = NBSSQLiteInstrumentation.delete(database, "path_progress_table", "path = ?", whereArgs);
      }
      return deleted;
    }
    catch (Exception e)
    {
      return 0;
    }
  }
  
  /**
   * Deletes entries saved before the current time minus the given months, days and hours.
   */
  public int a(int months, int days, int hours)
  {
    SQLiteDatabase database = c.getWritableDatabase();
    Calendar calendar = Calendar.getInstance();
    // Calendar is lenient by default, so values below range roll into earlier months. For example,
    // March 5 10:00 with (1, 10, 12) becomes Feb 5, then Jan 26, then Jan 25 22:00.
    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - months);
    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - days);
    calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - hours);
    // The cutoff uses the same formatter as a(PolyvPathProgressVO), so it is written in the same
    // form as the stored save dates.
    String[] whereArgs = { b_2.a().format(calendar.getTime()) };
    try
    {
      int deleted;
      if (!(database instanceof SQLiteDatabase)) {
        deleted = database.delete("path_progress_table", "save_date < datetime(?)", whereArgs);
      } else {
        deleted = NBSSQLiteInstrumentation.delete(database, "path_progress_table", "save_date < datetime(?)", whereArgs);
      }
      return deleted;
    }
    catch (Exception e)
    {
      return 0;
    }
  }
  
  /**
   * Returns 0 for null or empty text and for text that fails to parse, logging the parse error
   * under the class tag.
   */
  private long c(String saveDate)
  {
    if (TextUtils.isEmpty(saveDate)) {
      return 0L;
    }
    Date date;
    try
    {
      date = b_2.a().parse(saveDate);
    }
    catch (ParseException e)
    {
      PolyvCommonLog.e("PathProgressDatabaseService", PolyvSDKUtil.getExceptionFullMessage(e, -1));
      return 0L;
    }
    return date.getTime();
  }
}
