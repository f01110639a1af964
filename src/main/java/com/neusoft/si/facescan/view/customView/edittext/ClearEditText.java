/*
 * Extends an auto-complete text field with a tap-to-clear icon kept in the right compound drawable
 * slot. init picks the icon and registers the view as its own focus and text listener.
 * onFocusChange and onTextChanged then show the icon only while the field is focused and
 * non-empty. onTouchEvent empties the text when a finger lifts over the icon.
 */
package com.neusoft.si.facescan.view.customView.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.neusoft.si.facescan.R;

/**
 * 功能描述：重写EditText，新增清除按钮
 */
public class ClearEditText extends AppCompatAutoCompleteTextView implements View.OnFocusChangeListener, TextWatcher {

    /**
     * 清除的图片
     */
    private Drawable mClearDrawable;
    //控件是否有焦点
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }


    /**
     * All constructors funnel here, so init runs once per instance, after the superclass has
     * applied XML attributes such as a right drawable.
     */
    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Index 2 is the right drawable, so an icon given in layout XML takes precedence over the
        // bundled resource.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, R.drawable.module_login_selector_btn_delete);
        }

        // setCompoundDrawables needs drawables that already have bounds, so a 25dp square is fixed
        // here; at density 2.0 that is 50x50 px.
        mClearDrawable.setBounds(0, 0, dpTpPx(25), dpTpPx(25));

        setClearIconVisible(false);
        // A View holds a single focus listener, so another setOnFocusChangeListener call elsewhere
        // replaces this one and the icon stops tracking focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /*
     * event.getX 获取相对应自身左上角的X坐标
     * getWidth() 获取控件的宽度
     * getTotalPaddingRight() 获取删除图标左边缘到控件右边缘的距离
     * getPaddingRight() 获取删除图标右边缘到控件右边缘的距离
     * 于是：
     * event.getX() > getWidth() - getTotalPaddingRight() 计算出了单击X坐标是否在删除图标的左边缘右侧
     * event.getX() < getWidth() - getPaddingRight() 计算出单击X坐标是否在删除图标的右边缘左侧
     * 两侧各放宽10dp，点击在图标附近也视为点击了删除图标。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is checked, and the event still reaches super below, so the tap also
        // moves focus and cursor as usual. A non-null right drawable means the icon is shown.
        // Example at density 3.0 (10dp = 30px), width 1000, total right padding 100 and right
        // padding 20: a release clears the text when x > 870 and x < 1010.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight() - dpTpPx(10))

                        && (event.getX() - dpTpPx(10) < (getWidth() - getPaddingRight()));
                if (touchable) {
                    this.setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }


    /**
     * 当ClearEditText焦点发生变化控制图片的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Kept for onTextChanged, which only updates the icon while the field is focused.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置删除图片
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // Slots 0, 1 and 3 are read back so only the right drawable changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当输入框内容发生改变的时候
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing, or the setText("") from a clear tap, hides the icon once the length drops to
        // zero; edits made while unfocused leave the icon alone.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public int dpTpPx(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 25dp at density 2.75 gives
        // 68.75, returned as 69.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics()) + 0.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
