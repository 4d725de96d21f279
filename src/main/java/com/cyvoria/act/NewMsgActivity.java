/*
 * Sets up the new-message screen: the title, the act_new_msg layout with its NewMsgView, and
 * clicks on the contact picker and send button routed to the listener passed to setOnClick.
 */
package com.cyvoria.act;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.cyvoria.aview.NewMsgView;

public class NewMsgActivity extends BaseActivity {
	
	/**编辑短信布局*/
	private NewMsgView mView;
	
	@Override
	public void initView() {
		mTvTitle.setText("新建短信");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_msg);
		mView = new NewMsgView(this);
	}

	@Override
	public void setOnClick(android.view.View.OnClickListener onClick) {
		super.setOnClick(onClick);
		// Both views share one listener, which has to tell them apart by view id.
		TextView selContact = (TextView)super.findViewById(R.id.select_contact);
		selContact.setOnClickListener(onClick);
		//发短信
		Button send = (Button)super.findViewById(R.id.send_msg);
		send.setOnClickListener(onClick);
	}

}
