/*
 * Strips characters the chosen type does not allow whenever the text changes: with
 * TYPE_NUMBER_OR_LETTERS only ASCII digits and letters stay, and any other type keeps everything.
 */
package com.cyvoria.yeyq.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入过滤: 按类型去掉不允许的字符
 */
public class CustomTextWatcher implements TextWatcher {

	/** 只允许数字或字母 (如身份证号) */
	public static final int TYPE_NUMBER_OR_LETTERS = 2;

	private final int type;

	public CustomTextWatcher(int type) {
		this.type = type;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		StringBuilder filtered = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (isAllowed(s.charAt(i))) {
				filtered.append(s.charAt(i));
			}
		}
		// Replacing only when something was removed stops the loop, since replace fires this
		// watcher again and the second pass finds nothing: "12-ab" becomes "12ab" and stays.
		if (filtered.length() != s.length()) {
			s.replace(0, s.length(), filtered);
		}
	}

	private boolean isAllowed(char c) {
		boolean digit = c >= '0' && c <= '9';
		boolean letter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
		if (type == TYPE_NUMBER_OR_LETTERS) {
			return digit || letter;
		}
		return true;
	}
}
