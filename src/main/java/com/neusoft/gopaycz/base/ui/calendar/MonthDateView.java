/*
 * Draws one month as a grid of 7 columns starting on Sunday and 6 rows, with each day number
 * centred in its cell; days in daysHasThingList get a blue ring, the selected day blue text, and
 * other days grey text. The year, zero-based month and selected day live in three fields that
 * onLeftClick and onRightClick move by one month, and that a tap on a listed day updates before
 * DateClick is called. An optional TextView shows the year and month and is refreshed on each
 * change.
 */
package com.neusoft.gopaycz.base.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历：7列（周日到周六）显示一个月的日期，有安排的日期（setDaysHasThingList）画圆圈标出。
 * 点击有安排的日期即选中它并回调DateClick；onLeftClick/onRightClick切换上/下月。
 * 月份mSelMonth与Calendar相同，从0开始。
 */
public class MonthDateView extends View {

    public interface DateClick {
        void onClickOnDate();
    }

    private static final int COLUMNS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelYear;
    private int mSelMonth;
    private int mSelDay;
    private List<Integer> daysHasThingList = new ArrayList<Integer>();
    private TextView textViewDate;
    private DateClick dateClick;
    /**
     * Where the finger went down; ACTION_UP resolves the tap from these, so a drag selects the
     * cell where it started.
     */
    private float downX, downY;

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        mSelYear = calendar.get(Calendar.YEAR);
        mSelMonth = calendar.get(Calendar.MONTH);
        mSelDay = calendar.get(Calendar.DAY_OF_MONTH);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        markPaint.setColor(0xFF1E88E5);
    }

    /** 显示当前年月的文字控件（星期控件可为null） */
    public void setTextView(TextView dateView, TextView weekView) {
        // Keeps dateView and writes the current year and month into it at once.
        this.textViewDate = dateView;
        showDate();
    }

    /**
     * The list itself is kept and later read with contains, so its entries are day numbers 1 to 31
     * as Integer values.
     */
    public void setDaysHasThingList(List<Integer> daysHasThingList) {
        this.daysHasThingList = daysHasThingList;
        invalidate();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    /** 上一月 */
    public void onLeftClick() {
        changeMonth(-1);
    }

    /** 下一月 */
    public void onRightClick() {
        changeMonth(1);
    }

    /**
     * Working from day 1 keeps add from depending on the selected day, and December plus one
     * becomes January of the next year. mSelDay is then capped to the new month's length: 31 in
     * March becomes 30 in April.
     */
    private void changeMonth(int offset) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only the year, the month and day 1 define the
        // date.
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        calendar.add(Calendar.MONTH, offset);
        mSelYear = calendar.get(Calendar.YEAR);
        mSelMonth = calendar.get(Calendar.MONTH);
        mSelDay = Math.min(mSelDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        showDate();
        invalidate();
    }

    private void showDate() {
        if (textViewDate != null) {
            textViewDate.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
        }
    }

    /** 本月1日前空出的格数 */
    private int firstColumn() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so a month starting on a Wednesday
        // leaves 3 empty cells.
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) COLUMNS;
        // Six rows always fit: at most 6 empty cells plus 31 days is 37 cells, under 42.
        float cellHeight = getHeight() / 6f;
        int first = firstColumn();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            // Example: first = 3 and day 10 give index 12, which is column 5 of row 1.
            int index = first + day - 1;
            float cx = (index % COLUMNS + 0.5f) * cellWidth;
            float cy = (index / COLUMNS + 0.5f) * cellHeight;
            // A null list marks no day.
            boolean hasThing = daysHasThingList != null && daysHasThingList.contains(day);
            textPaint.setColor(day == mSelDay ? 0xFF1E88E5 : (hasThing ? 0xFF333333 : 0xFFAAAAAA));
            // ascent is negative, so subtracting half of ascent plus descent centres the digits
            // vertically on cy.
            canvas.drawText(String.valueOf(day), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            if (hasThing) {
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, markPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Inverse of onDraw's cell mapping: with first = 3, a tap in row 1, column 5 gives day
            // 1*7 + 5 - 3 + 1 = 10.
            int column = (int) (downX / (getWidth() / (float) COLUMNS));
            int row = (int) (downY / (getHeight() / 6f));
            int day = row * COLUMNS + column - firstColumn() + 1;
            // Taps on empty cells, on cells past the month's end or on unmarked days change
            // nothing and call no listener.
            if (day >= 1 && day <= daysInMonth() && daysHasThingList != null && daysHasThingList.contains(day)) {
                mSelDay = day;
                invalidate();
                if (dateClick != null) {
                    dateClick.onClickOnDate();
                }
            }
        }
        // Returning true for every event keeps this view receiving the gesture, so ACTION_UP
        // arrives after ACTION_DOWN.
        return true;
    }
}
