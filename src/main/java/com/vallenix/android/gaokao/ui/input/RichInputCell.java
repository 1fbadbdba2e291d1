/*
 * Wraps a full-width, single-line EditText with id text_input. Its hint and input type come from
 * the XML attributes, and getInputText returns the trimmed content.
 */
package com.vallenix.android.gaokao.ui.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vallenix.android.gaokao.R;

/**
 * 输入栏: 内含一个 id 为 text_input 的 EditText, 取 XML 中的 android:hint 与 android:inputType.
 */
public class RichInputCell extends LinearLayout {
    // 须按属性 id 升序
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};

    private final EditText inputView;

    public RichInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputView = new EditText(context);
        // The fixed id lets code find the field by text_input.
        inputView.setId(R.id.text_input);
        inputView.setSingleLine(true);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        inputView.setHint(a.getText(0));
        // Without android:inputType in the XML, the field falls back to plain text.
        inputView.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
        a.recycle();
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 去掉首尾空白的输入内容 */
    public String getInputText() {
        // Input that is only whitespace gives an empty string.
        return inputView.getText().toString().trim();
    }
}
