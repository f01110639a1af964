/*
 * Opens the progress database and defines path_progress_table, with path as a non-null primary
 * key, a non-null integer progress and a non-null timestamp save date. An upgrade or downgrade
 * drops the table and recreates it, so a version change loses all stored rows. Each statement is
 * routed through the NBS instrumentation.
 */
package com.easefun.polyvsdk.database.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.Locale;

public class b
  extends SQLiteOpenHelper
{
  private static final String b = "DROP TABLE IF EXISTS path_progress_table";
  /**
   * Builds "path varchar(120) primary key not null"; that primary key is what lets replace in
   * class a overwrite an existing row for the same path.
   */
  private static final String a = "create table if not exists path_progress_table (path" + String.format(Locale.getDefault(), " varchar(%d)", new Object[] { Integer.valueOf(120) }) + " primary key not null" + ",progress" + " integer not null" + ",save_date" + " timestamp not null" + ")";
  
  public b(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
  {
    super(context, name, factory, version);
  }
  
  @Override
  public void onCreate(SQLiteDatabase database)
  {
    String sql = a;
    if (!(database instanceof SQLiteDatabase))
    {
      database.execSQL(sql);
      return;
    }
    NBSSQLiteInstrumentation.execSQL(database, sql);
  }
  
  @Override
  public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    // No migration is attempted: the old table and its rows are dropped before onCreate rebuilds
    // it.
    if (!(database instanceof SQLiteDatabase))
    {
      database.execSQL("DROP TABLE IF EXISTS path_progress_table");
      onCreate(database);
      return;
    }
    NBSSQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS path_progress_table");
    onCreate(database);
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    // Same drop-and-recreate as a downgrade, so existing progress rows are not carried over.
    if (!(database instanceof SQLiteDatabase))
    {
      database.execSQL("DROP TABLE IF EXISTS path_progress_table");
      onCreate(database);
      return;
    }
    NBSSQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS path_progress_table");
    onCreate(database);
  }
}
