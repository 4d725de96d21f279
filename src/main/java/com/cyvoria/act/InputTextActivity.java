/*
 * Generic single-field text editor. The caller passes "title" and "txt" extras, the Editer is
 * prefilled with txt, and getInput returns the current text to whoever handles the right title
 * button.
 */
package com.cyvoria.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvoria.aview.InputTextView;
import com.cyvoria.widget.Editer;

public class InputTextActivity extends BaseActivity {
	private Editer input;
	private InputTextView mView;
	public String title;
	public String txt;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before setContentView because initView, which runs inside it, sets
		// the title from this field.
		Intent intent = getIntent();
		if(intent != null){
			title = intent.getStringExtra("title");
			txt = intent.getStringExtra("txt");
		}
		setContentView(R.layout.activity_edittext);
		mView = new InputTextView(this);
		input = (Editer) super.findViewById(R.id.edt_fankui);
		if(txt!=null){
			input.setText(txt);
		}
		TextView view = (TextView) super.findViewById(R.id.tv_right);
		view.setVisibility(View.VISIBLE);
		view.setText("确定");
		view.setTextColor(0xb2ffffff);
		// Hands the confirm view to the Editer.
		input.setTv(view);
		input.requestFocus();
	}

		@Override
		public void initView() {
			mTvTitle.setText(title);
		}

		public String getInput() {
			return input.getText().toString();
		}





		public void setOnClick(View.OnClickListener listener) {
			super.setOnClick(listener);
			((TextView) super.findViewById(R.id.tv_right)).setOnClickListener(listener);
		}
	}
