/*
 * Formats phone, bank card and ID numbers while they are typed, on top of the clear-button field.
 * A custom attribute picks the type; any type other than the default gets a single line, a length
 * filter, a digit whitelist and an extra watcher. That watcher copies the edit position in
 * onTextChanged, then in afterTextChanged strips the separators, reinserts them where isSpace
 * says, writes the text back with itself detached and restores the cursor. An optional
 * CustomEditTextCtrl is told after each change whether the text has reached maxLength, and
 * getTextWithoutTypeAndUpperCase returns the value without separators.
 */
package com.neusoft.si.facescan.view.customView.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import com.neusoft.si.facescan.R;

public class FSCustomEditText extends ClearEditText {

    public static final int TYPE_PHONE = 0;
    public static final int TYPE_BANK_CARD = 1;
    public static final int TYPE_ID_CARD = 2;
    public static final int TYPE_DEFAULT = 3;
    /**
     * Read once from the custom attribute, defaulting to TYPE_DEFAULT. A value outside 0 to 3
     * still counts as non-default, so it gets the watcher but keeps maxLength 100 and no digit
     * whitelist, and getTextWithoutTypeAndUpperCase returns null for it.
     */
    private int contentType;
    private String digits;
    /**
     * Counts separators: 13 fits 3+1+4+1+4 for a phone and 20 fits 6+1+8+1+4 for an ID. It is also
     * the length at which editTextCtrl is told true.
     */
    private int maxLength = 100;
    /**
     * These copy the onTextChanged arguments so afterTextChanged can use them, since that callback
     * does not receive them. before is kept at most 1 for cursor placement.
     */
    private int start;
    private int count;
    private int before;

    private CustomEditTextCtrl editTextCtrl;

    /**
     * The watcher field is initialized after super returns and before parseAttributeSet runs, so
     * it is non-null when it is added.
     */
    public FSCustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributeSet(context, attrs);
    }

    public FSCustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public FSCustomEditText(Context context) {
        this(context, null);
    }

    private void parseAttributeSet(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ModuleLoginCustomEditText);
        this.contentType = typedArray.getInt(R.styleable.ModuleLoginCustomEditText_module_login_customInputType, TYPE_DEFAULT);
        typedArray.recycle();
        /*
         * 如果是默认类型，则不需要对EditText的输入内容做限制
         */
        if (contentType != TYPE_DEFAULT) {
            initType();
            setSingleLine();
            // This watcher runs alongside the one ClearEditText registered for the clear icon.
            addTextChangedListener(watcher);
        }
    }

    /**
     * 设置可输入字符、输入类型和内容长度过滤器
     */
    private void initType() {
        if (contentType == TYPE_PHONE) {
            maxLength = 13;
            digits = "0123456789 ";
        } else if (contentType == TYPE_BANK_CARD) {
            maxLength = 31;
            digits = "0123456789 ";
        } else if (contentType == TYPE_ID_CARD) {
            maxLength = 20;
            digits = "0123456789Xx-";
        }
        // Goes through the override below, which also installs the digit whitelist now that digits
        // is set.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        // Replaces any filters set earlier, including ones from XML.
        setFilters(filters);
    }

    @Override
    public void setInputType(int type) {
        // For formatted types any requested type is replaced by the number class, so the keyboard
        // stays numeric.
        if (contentType == TYPE_DEFAULT) {
            super.setInputType(type);
        } else {
            super.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (!TextUtils.isEmpty(digits)) {
                setKeyListener(DigitsKeyListener.getInstance(digits));
            }
        }
    }

    public String getTextWithoutTypeAndUpperCase() {
        String content = null;
        switch (contentType) {
            // TYPE_PHONE falls through to TYPE_BANK_CARD, so both drop spaces.
            case TYPE_PHONE:
                /*
                 * 如果edit框类型是电话、卡号、身份证，则去掉获取到的字符串当中的空格或者'-'字符
                 */
            case TYPE_BANK_CARD:
                content = super.getText().toString().replace(" ", "").toUpperCase();
                break;
            // Upper-casing turns a lower-case x into X, e.g. "123456-78901234-567x" becomes
            // "12345678901234567X".
            case TYPE_ID_CARD:
                content = super.getText().toString().replace("-", "").toUpperCase();
                break;
            case TYPE_DEFAULT:
                content = super.getText().toString();
                break;
            default:
                // Reached only for a contentType outside the four constants.
                content = null;
                break;
        }
        return content;
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            FSCustomEditText.this.start = start;
            // A multi-character delete (count 0) is recorded as before 1, and a multi-character
            // replace as 0, so the cursor arithmetic below moves by at most one. Example:
            // selecting three digits and pressing delete gives before 3 and count 0, which is
            // stored as 1.
            FSCustomEditText.this.before = before <= 1 ? before : (count == 0 ? 1 : 0);
            FSCustomEditText.this.count = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The three fields written in onTextChanged must describe this same edit, because the
            // cursor arithmetic below depends on them.
            if (s == null) {
                return;
            }
            /*
             * start用于标记光标的起始位置，count表示在起始位置后新输入的字符数，before表示被删除的字符数
             * 若start+count < s.length(),则表明光标在当前字符串中间，而不是在结尾
             */
            boolean flag = FSCustomEditText.this.start + FSCustomEditText.this.count < s.length();
            /*
             * 光标在结尾，且当前串的长度为一个分隔符可以添加的长度
             */
            boolean endSpace = !flag && isSpace(s.length());
            /*
             * 光标在中间、结尾需添加分隔符或一次输入多个字符时，重新格式化字符串
             */
            if (flag || endSpace || FSCustomEditText.this.count > 1) {
                // Reached when editing mid-text (start+count below the length), when an end edit
                // lands the length on a separator slot, or when several characters arrive at once.
                // Example for a card: typing a fifth digit after "1234" gives length 5, isSpace(5)
                // is true, and the text is rebuilt as "1234 5".
                String content = s.toString();
                switch (contentType) {
                    /*
                     * 如果输入框类型是电话、卡号或身份证，则去掉分隔符后重新格式化控件显示的字符串
                     */
                    case TYPE_PHONE:
                    case TYPE_BANK_CARD:
                        content = content.replace(" ", "");
                        break;
                    case TYPE_ID_CARD:
                        content = content.replace("-", "");
                        break;
                    default:
                        break;
                }
                StringBuilder builder = new StringBuilder();
                /*
                 * spaceNumber用于记录已插入的分隔符个数，
                 * 则第i个字符之后在新字符串中的判断位置为 i + 2 + spaceNumber
                 */
                int spaceNumber = 0;
                // After character i is appended, the builder holds i+1+spaceNumber characters, so
                // isSpace(i+2+spaceNumber) asks whether the next slot is a separator. Phone
                // "13812": at i=2 the slot is 4, which is true, giving "138 12".
                for (int i = 0; i < content.length(); i++) {
                    builder.append(content.substring(i, i + 1));
                    if (isSpace(i + 2 + spaceNumber)) {
                        switch (contentType) {
                            case TYPE_PHONE:
                            case TYPE_BANK_CARD:
                                builder.append(" ");
                                break;
                            case TYPE_ID_CARD:
                                builder.append("-");
                                break;
                            default:
                                break;
                        }
                        spaceNumber++;
                    }
                }
                /*
                 * 对控件的当前字符串进行重置
                 */
                FSCustomEditText.this.removeTextChangedListener(watcher);
                // Detaching first stops this replace from re-entering afterTextChanged. The
                // listener is added back only after the cursor is set.
                s.replace(0, s.length(), builder);
                /*
                 * 重置光标位置
                 */
                if (flag && FSCustomEditText.this.count <= 1) {
                    // The cursor is restored in place only for a single-character edit inside the
                    // text; every other case goes to the end.
                    if (FSCustomEditText.this.count == 0) {
                        /*
                         * 由于删除，光标起始位置前移，如果当前开始位置可以插入空格，则起始位置前移之后的位置也是如此，
                         * 因此光标无需在前移之后调整位置，否则，起始位置前移一位
                         */
                        if (isSpace(FSCustomEditText.this.start - FSCustomEditText.this.before + 1)) {
                            // Example on phone "138 1234": deleting the digit at index 4 gives
                            // start 4 and before 1; isSpace(4) is true, so the cursor goes to 3,
                            // clamped at 0.
                            setSelection(FSCustomEditText.this.start - FSCustomEditText.this.before > 0 ?
                                    FSCustomEditText.this.start - FSCustomEditText.this.before : 0);
                        } else {
                            // Otherwise the cursor goes to start-before+1, clamped to the new
                            // length.
                            setSelection(FSCustomEditText.this.start - FSCustomEditText.this.before + 1 > s.length() ?
                                    s.length() : FSCustomEditText.this.start - FSCustomEditText.this.before + 1);
                        }
                    } else {
                        /*
                         * 对于添加字符，新字符处于开始位置后一位，如果新字符后一位需要插入一个空格，则光标位置需要多后移一位
                         */
                        if (isSpace(FSCustomEditText.this.start - FSCustomEditText.this.before + FSCustomEditText.this.count)) {
                            // Example on card "1234 5678": inserting 9 at index 2 gives start 2,
                            // count 1 and before 0; isSpace(3) is false, so the cursor lands at 3,
                            // right after the new digit. When the next slot is a separator, the
                            // cursor moves one further, clamped to the length.
                            setSelection(FSCustomEditText.this.start + FSCustomEditText.this.count - FSCustomEditText.this.before + 1 < s.length() ?
                                    FSCustomEditText.this.start + FSCustomEditText.this.count - FSCustomEditText.this.before + 1 : s.length());
                        } else {
                            setSelection(FSCustomEditText.this.start + FSCustomEditText.this.count - FSCustomEditText.this.before);
                        }
                    }
                } else {
                    // Covers edits at the end and pastes. A length above maxLength is capped so
                    // setSelection stays in range.
                    setSelection(s.length() > maxLength ? maxLength : s.length());
                }
                FSCustomEditText.this.addTextChangedListener(watcher);
            }
            // Runs on every change seen by this watcher, formatted or not; only an exact match
            // with maxLength reports true.
            if(editTextCtrl != null){
                if(s.length() == maxLength){
                    editTextCtrl.setButton(true);
                }else{
                    editTextCtrl.setButton(false);
                }
            }
        }
    };

    /**
     * 当前位置是否可添加空格
     */
    private boolean isSpace(int position) {
        // Positions are 1-based character slots in the formatted text, and the default type never
        // gets a separator.
        if (contentType == TYPE_PHONE) {
            return isSpacePhone(position);
        } else if (contentType == TYPE_BANK_CARD) {
            return isSpaceCard(position);
        } else if (contentType == TYPE_ID_CARD) {
            return isSpaceIDCard(position);
        }
        return false;
    }

    /*
     * 电话号码插入空格的位置
     */
    private boolean isSpacePhone(int position) {
        // True at 4, 9, 14, 19 and so on: three digits, then groups of four.
        return (position >= 4 && ((position == 4) || ((position + 1) % 5 == 0)));
    }

    /*
     * 卡号每隔4个数字，插入一个空格
     */
    private boolean isSpaceCard(int position) {
        // True at 5, 10, 15 and 20: groups of four, with at most four separators.
        return position <= 20 && position % 5 == 0;
    }

    /**
     * 身份证在第7位和第16位插入横线
     */
    private boolean isSpaceIDCard(int position) {
        // Gives 6 digits, a dash, 8 digits, a dash, then the rest.
        return position == 7 || position == 16;
    }

    /**
     * May be left null; the watcher checks before calling it.
     */
    public void setEditTextCtrl(CustomEditTextCtrl editTextCtrl) {
        this.editTextCtrl = editTextCtrl;
    }

    /**
     * Called after each edit of a formatted type: true when the text length equals maxLength,
     * false otherwise.
     */
    public interface CustomEditTextCtrl {
        void setButton(boolean flag);
    }

}
