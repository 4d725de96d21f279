/*
 * EditText that watches its own text and recolors a TextView linked through setTv.
 */
package com.cyvoria.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框：内容修改后把关联的按钮文字("确定")由半透明变为白色，内容为空时变回半透明
 */
public class Editer extends EditText implements TextWatcher {
	private TextView tv;

	public Editer(Context context) {
		super(context);
		// Every constructor registers the view as its own watcher, so the linked TextView follows
		// all changes, including setText calls.
		addTextChangedListener(this);
	}

	public Editer(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(this);
	}

	public Editer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addTextChangedListener(this);
	}

	public void setTv(TextView tv) {
		this.tv = tv;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Until setTv is called, edits change no color.
		if (tv != null) {
			// An alpha byte of ff gives opaque white once any text exists. An alpha of b2 keeps it
			// partly see-through while the field is empty.
			tv.setTextColor(s.length() > 0 ? 0xffffffff : 0xb2ffffff);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
