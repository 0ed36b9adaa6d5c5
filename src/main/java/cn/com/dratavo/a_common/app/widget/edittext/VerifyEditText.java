/*
 * Builds a row of character boxes fed by one hidden EditText. The 1x1 EditText takes the keyboard
 * input, and its TextWatcher copies each character into the TextView at the same index and
 * switches that box to the selected background. Attributes read in init set box size, spacing,
 * text style, backgrounds, input type and box count. The boxes themselves are created only by
 * setVerifyCount, which init calls when the count attribute is above 2. Tapping the row focuses
 * the EditText and asks for the soft keyboard. An InputCompleteListener is told of every change,
 * and of the full text once its length equals the number of boxes.
 */
package cn.com.dratavo.a_common.app.widget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.dratavo.a_common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码动态输入框
 */
public class VerifyEditText extends LinearLayout {

    /**
     * With the default of 0 the count check in init fails, so no boxes exist until code calls
     * setVerifyCount.
     */
    private static final int DEFAULT_ITEM_COUNT = 0;
    /**
     * DEFAULT_ITEM_MARGIN and DEFAULT_ITEM_WIDTH are fallbacks passed to getDimension, so they are
     * used as raw pixels, not dp.
     */
    private static final int DEFAULT_ITEM_MARGIN = 50;
    private static final int DEFAULT_ITEM_WIDTH = 100;
    private static final int DEFAULT_ITEM_TEXT_SIZE = 14;
    private static final int DEFAULT_PASSWORD_VISIBLE_TIME = 200;

    /**
     * It is public so callers can reach the hidden input directly. All box contents are derived
     * from its text.
     */
    public EditText mEditText;

    private int width;
    private int height;
    private int margin;
    private int textSize;
    private int textColor;

    private Drawable drawableNormal;
    private Drawable drawableSelected;

    private final List<TextView> mTextViewList = new ArrayList<>();

    private InputCompleteListener mInputCompleteListener;
    private Context mContext;
    /**
     * Re-entry guard for afterTextChanged. It is true only while the boxes and the listener are
     * being updated, so an edit made from inside a listener callback does not start a second
     * redraw partway through the loop.
     */
    private boolean isUpdating = false;
    private boolean isPassword = false;

    public VerifyEditText(Context context) {
        super(context);
        init(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VerifyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.verify_EditText);
        drawableNormal = typedArray.getDrawable(R.styleable.verify_EditText_verify_background_normal);
        drawableSelected = typedArray.getDrawable(R.styleable.verify_EditText_verify_background_selected);

        int count = typedArray.getInt(R.styleable.verify_EditText_verify_count, DEFAULT_ITEM_COUNT);
        int mInputType = typedArray.getInt(R.styleable.verify_EditText_verify_inputType, InputType.TYPE_CLASS_TEXT);
        int mPasswordVisibleTime = typedArray.getInt(R.styleable.verify_EditText_verify_password_visible_time, DEFAULT_PASSWORD_VISIBLE_TIME);

        width = (int) typedArray.getDimension(R.styleable.verify_EditText_verify_width, DEFAULT_ITEM_WIDTH);
        height = (int) typedArray.getDimension(R.styleable.verify_EditText_verify_height, 0);
        margin = (int) typedArray.getDimension(R.styleable.verify_EditText_verify_margin, DEFAULT_ITEM_MARGIN);
        textColor = typedArray.getColor(R.styleable.verify_EditText_verify_textColor, ContextCompat.getColor(context, android.R.color.black));
        // The size attribute is read in pixels and turned back into sp, because
        // TextView.setTextSize(float) treats its argument as sp. With scaledDensity 3, the default
        // 14 becomes 42 px, and 42/3 + 0.5 = 14.5 is cut to 14.
        textSize = px2sp(context, typedArray.getDimension(R.styleable.verify_EditText_verify_textSize, sp2px(context, DEFAULT_ITEM_TEXT_SIZE)));

        isPassword = typedArray.getBoolean(R.styleable.verify_EditText_verify_password, false);
        typedArray.recycle();

        mEditText = new EditText(context);
        // NO_SUGGESTIONS is ORed into the configured input type so the keyboard does not offer
        // completions for the code.
        mEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | mInputType);
        mEditText.setPrivateImeOptions("nm,disableShortcuts=true");
        mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // A 1x1 size, no background and a hidden cursor keep the real input out of sight while it
        // still holds focus and receives keystrokes.
        mEditText.setLayoutParams(new LayoutParams(1, 1));
        mEditText.setCursorVisible(false);
        mEditText.setBackground(null);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (isUpdating) {
                    return;
                }
                isUpdating = true;

                // Each box shows the character at its index or is cleared. For example, text "12"
                // with four boxes fills boxes 0 and 1 with the selected background and resets
                // boxes 2 and 3 to normal.
                for (int i = 0; i < mTextViewList.size(); i++) {
                    TextView textView = mTextViewList.get(i);
                    if (i < text.length()) {
                        textView.setText(String.valueOf(text.charAt(i)));
                        setTextViewBackground(textView, drawableSelected);
                    } else {
                        textView.setText("");
                        setTextViewBackground(textView, drawableNormal);
                    }
                }
                // change receives every edit, deletions included. complete fires only when the
                // length equals the box count, which the LengthFilter also holds as the maximum.
                if (mInputCompleteListener != null) {
                    mInputCompleteListener.change(text);
                    if (text.length() == mTextViewList.size()) {
                        mInputCompleteListener.complete(text);
                    }
                }
                isUpdating = false;
            }
        });

        addView(mEditText);
        setOnClickListener(v -> showSoftKeyBoard());

        // From XML, boxes are created only for counts above 2, so a count of 1 or 2 leaves the row
        // without boxes.
        if (count > 2) {
            setVerifyCount(count);
        }
    }

    /**
     * Replaces the EditText's filters with the two below and appends count boxes to the layout and
     * to mTextViewList, without clearing boxes added earlier.
     */
    public void setVerifyCount(int count) {
        // 数量限制
        InputFilter countFilter = new InputFilter.LengthFilter(count);
        // 只允许输入字母和数字
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The filter runs on each inserted chunk. Any chunk with a character outside ASCII
                // letters and digits is dropped whole, so pasting "a1-" inserts nothing. Returning
                // null keeps the source as typed.
                if (!source.toString().matches("[a-zA-Z0-9]*")) {
                    return "";
                } else
                    return null;
            }
        };
        mEditText.setFilters(new InputFilter[]{countFilter, emojiFilter});
        for (int i = 0; i < count; i++) {
            TextView mTextView = new TextView(mContext);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextSize(textSize);
            mTextView.setTextColor(textColor);
            if (isPassword) {
                mTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // A height of 0, the attribute default, means wrap content.
            LayoutParams params = new LayoutParams(width, height == 0 ? LayoutParams.WRAP_CONTENT : height);

            // Only boxes after the first get the configured margin as their gap.
            if (i == 0) {
                params.leftMargin = -1;
            } else {
                params.leftMargin = margin;
            }

            mTextView.setLayoutParams(params);

            setTextViewBackground(mTextView, drawableNormal);

            addView(mTextView);
            mTextView.clearFocus();
            mTextViewList.add(mTextView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * A null drawable is ignored, so when the background attributes are missing the boxes keep the
     * TextView default.
     */
    private void setTextViewBackground(TextView textView, Drawable drawable) {
        if (null != drawable) {
            textView.setBackground(drawable);
        }
    }

    /**
     * 获取输入内容
     */
    public String getContent() {
        // Empty or null text returns "" rather than going through toString.
        if (TextUtils.isEmpty(mEditText.getText())) {
            return "";
        }
        return mEditText.getText().toString();
    }

    /**
     * 清除输入内容
     */
    public void clearContent() {
        // setText("") also runs afterTextChanged, which resets the boxes and calls change with an
        // empty string. The loop then repeats the reset.
        mEditText.setText("");

        for (int i = 0; i < mTextViewList.size(); i++) {
            TextView mTextView = mTextViewList.get(i);
            mTextView.setText("");

            setTextViewBackground(mTextView, drawableNormal);
        }
    }

    /**
     * @param content 设置输入的文本
     */
    public void setDefaultContent(String content) {
        // setText runs the TextWatcher synchronously, and the EditText's filters apply to it, so
        // the boxes are already filled before the loop. content must not be null, because
        // toCharArray is called on it below.
        mEditText.setText(content);
        mEditText.requestFocus();
        char[] chars = content.toCharArray();
        int txtCount = Math.min(chars.length, mTextViewList.size());
        for (int i = 0; i < txtCount; i++) {
            String text = String.valueOf(chars[i]);
            TextView mTextView = mTextViewList.get(i);
            mTextView.setText(text);
            setTextViewBackground(mTextView, drawableSelected);
        }
        if (mInputCompleteListener != null) {
            // complete is called here only if isUpdating is true, which holds only while
            // afterTextChanged is running.
            if (isUpdating && txtCount == mTextViewList.size()) {
                mInputCompleteListener.complete(content.substring(0, txtCount));
            }
        }
    }

    /**
     * Focusability is set before requestFocus so the hidden EditText can take focus and receive
     * the keyboard. SHOW_IMPLICIT leaves the final decision to the input method.
     */
    public void showSoftKeyBoard() {
        //才能接受软键盘输入
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        //获取焦点
        mEditText.requestFocus();

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 设置输入监听，已输满时立即回调完成
     */
    public void addInputCompleteListener(InputCompleteListener inputCompleteListener) {
        // If the field is already full, complete is called at once. change is not called for
        // existing text, and an empty field returns early.
        mInputCompleteListener = inputCompleteListener;
        Editable text = mEditText.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (text.toString().length() == mTextViewList.size()) {
            mInputCompleteListener.complete(text.toString());
        }
    }

    /**
     * Adding 0.5 before the int cast rounds half up, so 42 px at scaledDensity 3 gives 14.
     */
    private int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Rounds the same way as px2sp. 14 sp at scaledDensity 3 gives 42 px.
     */
    private int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);

    }

    /**
     * change fires on every text change. complete fires when every box is filled.
     */
    public interface InputCompleteListener {
        void change(String code);

        void complete(String code);
    }
}
