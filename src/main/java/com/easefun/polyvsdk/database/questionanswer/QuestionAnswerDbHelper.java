/*
 * Owns the schema of the answer table used by QuestionAnswerDao: one row per examId holding the
 * video id, an integer answer status and a save timestamp. Any version change, up or down, drops
 * the table and recreates it empty.
 */
package com.easefun.polyvsdk.database.questionanswer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class QuestionAnswerDbHelper extends SQLiteOpenHelper {

    private static final String CREATE_TABLE_SQL = "create table if not exists "
            + "question_answer_table" + " ("
            + "examId" + String.format(" varchar(%d)", 20) + " primary key not null,"
            + "vid" + String.format(" varchar(%d)", 40) + " not null,"
            + "answerStatus" + " integer not null,"
            + "save_date" + " timestamp not null"
            + ")";

    private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS "
            + "question_answer_table";

    public QuestionAnswerDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NBSSQLiteInstrumentation.execSQL(db, CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NBSSQLiteInstrumentation.execSQL(db, DROP_TABLE_SQL);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NBSSQLiteInstrumentation.execSQL(db, DROP_TABLE_SQL);
        onCreate(db);
    }
}
