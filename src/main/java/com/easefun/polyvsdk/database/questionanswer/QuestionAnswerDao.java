/*
 * Stores and reads per-video quiz answer records in a local SQLite table created by
 * QuestionAnswerDbHelper. saveAnswer writes one row per examId stamped with the current time,
 * queryByVid lists every row for a video, and deleteExpired removes rows saved before a cutoff
 * counted back from now. Each method opens its database through the helper, so the table is
 * created on first use.
 */
package com.easefun.polyvsdk.database.questionanswer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easefun.polyvsdk.database.DateFormats;
import com.easefun.polyvsdk.vo.PolyvQuestionAnswerVO;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 问题作答相关数据库操作
 */
public class QuestionAnswerDao {

    private static final String DATABASE_NAME = "polyv_sdk_question_answer.db";

    private QuestionAnswerDbHelper dbHelper = null;

    public QuestionAnswerDao(Context context) {
        // Version 1 is passed here; changing it makes the helper drop and recreate the table on
        // the next open, which discards all saved answers.
        dbHelper = new QuestionAnswerDbHelper(context, DATABASE_NAME, null, 1);
    }

    /**
     * 根据vid查找PolyvQuestionAnswerVOlist
     */
    public List<PolyvQuestionAnswerVO> queryByVid(String vid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] cols = new String[]{"vid",
                "examId",
                "answerStatus"};
        String[] selectionArgs = new String[]{vid};
        Cursor cursor = null;
        try {
            cursor = NBSSQLiteInstrumentation.query(db, "question_answer_table",
                    cols,
                    "vid = ?",
                    selectionArgs,
                    null, null, null);
            // An empty result returns early, so moveToFirst below only runs on a non-empty cursor
            // and the do-while never reads an invalid row.
            int count = cursor.getCount();
            if (count == 0) {
                return new ArrayList<>(0);
            }
            cursor.moveToFirst();
            List<PolyvQuestionAnswerVO> list = new ArrayList<>(count);
            do {
                list.add(new PolyvQuestionAnswerVO(cursor.getString(cursor.getColumnIndex("vid")),
                        cursor.getString(cursor.getColumnIndex("examId")),
                        cursor.getInt(cursor.getColumnIndex("answerStatus"))));
            } while (cursor.moveToNext());
            return list;
        } finally {
            // Closed in finally so both the early empty-list return and the normal return release
            // the cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 保存答案
     */
    public long saveAnswer(PolyvQuestionAnswerVO questionAnswerVO) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("vid", questionAnswerVO.getVid());
        cv.put("examId", questionAnswerVO.getExamId());
        cv.put("answerStatus", questionAnswerVO.getAnswerStatus());
        cv.put("save_date", DateFormats.getDateFormat().format(new Date()));

        try {
            // examId is the table's primary key, so saving again for the same exam replaces the
            // old row and refreshes save_date; any exception is reported as -1.
            return NBSSQLiteInstrumentation.replace(db, "question_answer_table", null, cv);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 清除过期问题答案
     */
    public int deleteExpired(int month, int date, int hour) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 获取指定时长之前的时间
        Calendar nowDate = Calendar.getInstance();
        // Calendar.getInstance is lenient, so negative fields roll over: at 10 March 14:00 with
        // month 1, date 2 and hour 3 the cutoff becomes 8 February 11:00.
        nowDate.set(Calendar.MONTH, nowDate.get(Calendar.MONTH) - month);
        nowDate.set(Calendar.DATE, nowDate.get(Calendar.DATE) - date);
        nowDate.set(Calendar.HOUR_OF_DAY, nowDate.get(Calendar.HOUR_OF_DAY) - hour);
        String beforeDate = DateFormats.getDateFormat().format(nowDate.getTime());
        try {
            return NBSSQLiteInstrumentation.delete(db, "question_answer_table",
                    "save_date < datetime(?)",
                    new String[]{beforeDate});
        } catch (Exception e) {
            // A failed delete is reported as zero rows removed.
            return 0;
        }
    }
}
