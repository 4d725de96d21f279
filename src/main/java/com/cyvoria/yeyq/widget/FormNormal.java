/*
 * Builds a form row in code: a fixed-width title TextView on the left and a right-aligned EditText
 * filling the rest. The title and hint come from android:text and android:hint in XML. Either
 * android:editable="false" or any call to setOnClickListener switches the row to read-only. After
 * that, onInterceptTouchEvent takes every touch, so the row's own click listener receives it.
 * Nothing in the class sets readOnly back to false.
 */
package com.cyvoria.yeyq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 表单的一行: 左边标题 (android:text), 右边内容 (android:hint 为提示).
 * 内容可直接输入; 设置了点击监听 (或 android:editable="false") 时内容只读, 点击整行.
 */
public class FormNormal extends LinearLayout {

	/** 内容的输入类型 */
	public enum FormNormalTypeEnum {
		/** 只允许数字或字母 (如身份证号) */
		TYPE_NUMBER_OR_LETTERS
	}

	private TextView tvTitle;
	private EditText etValue;
	private boolean readOnly = false;

	public FormNormal(Context context) {
		this(context, null);
	}

	public FormNormal(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		// The 12dp horizontal padding applies only when XML set neither left nor right padding; at
		// density 2 that is 24px on each side.
		if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
			setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
		}

		tvTitle = new TextView(context);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvTitle.setTextColor(Color.parseColor("#333333"));
		tvTitle.setSingleLine(true);
		// A fixed 96dp title width means stacked rows start their content at the same x.
		addView(tvTitle, new LayoutParams((int) (96 * density), ViewGroup.LayoutParams.WRAP_CONTENT));

		etValue = new EditText(context);
		etValue.setBackgroundColor(Color.TRANSPARENT);
		etValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		etValue.setTextColor(Color.parseColor("#333333"));
		etValue.setHintTextColor(Color.parseColor("#AAAAAA"));
		etValue.setSingleLine(true);
		etValue.setPadding(0, 0, 0, 0);
		etValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		// Width 0 with weight 1 gives the EditText all the width left after the title.
		addView(etValue, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		if (attrs != null) {
			// Indexes 0 and 1 follow the order of this array. An attribute absent from XML yields
			// null, which leaves the title or hint empty.
			TypedArray a = context.obtainStyledAttributes(attrs,
					new int[]{android.R.attr.text, android.R.attr.hint});
			tvTitle.setText(a.getText(0));
			etValue.setHint(a.getText(1));
			a.recycle();
			// The default of true keeps the row editable when android:editable is absent.
			TypedArray e = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.editable});
			if (!e.getBoolean(0, true)) {
				setReadOnly();
			}
			e.recycle();
		}
	}

	/**
	 * Only focus and cursor are turned off; setText still changes the content.
	 */
	private void setReadOnly() {
		readOnly = true;
		etValue.setFocusable(false);
		etValue.setFocusableInTouchMode(false);
		etValue.setCursorVisible(false);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Any call, even with null, makes the row read-only.
		super.setOnClickListener(l);
		setReadOnly();
	}

	/**
	 * Returning true sends the whole gesture to the row's onTouchEvent, so the EditText never sees
	 * it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 只读时由整行处理点击
		return readOnly || super.onInterceptTouchEvent(ev);
	}

	public String getText() {
		return etValue.getText().toString();
	}

	public void setText(String text) {
		etValue.setText(text);
	}

	/** 内容控件 */
	public TextView getTextView() {
		// Returns the content EditText typed as a TextView.
		return etValue;
	}

	/** 标题控件 */
	public TextView getTvTitle() {
		return tvTitle;
	}

	/**
	 * Only TYPE_NUMBER_OR_LETTERS is handled, and each call adds one more text watcher.
	 */
	public void chooseInputType(FormNormalTypeEnum type) {
		if (type == FormNormalTypeEnum.TYPE_NUMBER_OR_LETTERS) {
			etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			etValue.addTextChangedListener(new CustomTextWatcher(CustomTextWatcher.TYPE_NUMBER_OR_LETTERS));
		}
	}
}
