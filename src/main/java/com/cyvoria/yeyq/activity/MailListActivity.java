/*
 * Lists the phone's contacts with a search box. initView asks for READ_CONTACTS and reads the
 * contacts right away, and the permission callback reads them again if access was granted. Each
 * read replaces mAllList and reapplies the current search text. search copies the matches into a
 * new list for MailListAdapter, so filtering never alters mAllList itself.
 */
package com.cyvoria.yeyq.activity;

import android.Manifest;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.adapter.MailListAdapter;
import com.cyvoria.yeyq.bean.Mail;
import com.cyvoria.yeyq.controller.MailListController;
import com.cyvoria.yeyq.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录：读取联系人，可搜索，点"+"添加为学员
 */
public class MailListActivity extends BaseActivity {

	private EditText mEtSearch;
	private ImageView mIvCleanSearch;
	private RecyclerView mRecyclerView;
	private MailListAdapter mAdapter;
	/**
	 * 全部联系人，搜索在此列表中过滤
	 */
	private List<Mail> mAllList = new ArrayList<Mail>();

	MailListController mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maillist_yeyq);
		mController = new MailListController(this);
	}

	@Override
	public void setOnClick(View.OnClickListener lis) {
		super.setOnClick(lis);
		// mIvCleanSearch is only assigned in initView, so this override depends on initView having
		// run first.
		mIvCleanSearch.setOnClickListener(lis);
	}

	@Override
	public void initView() {
		mTvTitle.setText("手机通讯录");
		mEtSearch = (EditText) findViewById(R.id.search_et);
		mIvCleanSearch = (ImageView) findViewById(R.id.iv_drawright);
		// Starts hidden; the text watcher shows it once the query is non-empty.
		mIvCleanSearch.setVisibility(View.GONE);
		mRecyclerView = (RecyclerView) findViewById(R.id.rec_listview);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new MailListAdapter(new ArrayList<Mail>());
		mRecyclerView.setAdapter(mAdapter);
		mEtSearch.addTextChangedListener(textWatcher);
		// The read below does not wait for the permission answer. A failed query is caught in
		// readContacts and gives an empty list, which the permission callback refills once access
		// is granted.
		requestPermission(Manifest.permission.READ_CONTACTS);
		showList(readContacts());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 取得通讯录权限后重新读取
		if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
			showList(readContacts());
		}
	}

	/**
	 * 读取手机联系人（姓名、号码）
	 */
	private List<Mail> readContacts() {
		List<Mail> list = new ArrayList<Mail>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
					null, null, null);
			// A null cursor ends the loop at once, giving an empty list.
			while (cursor != null && cursor.moveToNext()) {
				String phone = cursor.getString(1);
				if (TextUtils.isEmpty(phone)) {
					continue;
				}
				Mail mail = new Mail();
				// The name may be null; search checks for that.
				mail.name = cursor.getString(0);
				// Spaces and dashes are removed, so "12-34 56" is stored as "123456" and matches a
				// search typed without separators.
				mail.phone = phone.replace(" ", "").replace("-", "");
				list.add(mail);
			}
		} catch (Exception e) {
			// Any failure is logged, and whatever rows were read before it are still returned.
			LogUtil.LogE(MailListActivity.class, "" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private void showList(List<Mail> list) {
		mAllList = list;
		// Reapplies the typed query, so a reload keeps the user's filter.
		search(mEtSearch.getText().toString());
	}

	/**
	 * 按姓名或号码过滤
	 */
	private void search(String s) {
		// A fresh list is built each time, so the adapter never holds mAllList itself.
		List<Mail> list = new ArrayList<Mail>();
		for (Mail mail : mAllList) {
			// An empty query keeps every contact. Otherwise the query must appear, with case kept,
			// in the name or the cleaned number.
			if (TextUtils.isEmpty(s) || (mail.name != null && mail.name.contains(s))
					|| (mail.phone != null && mail.phone.contains(s))) {
				list.add(mail);
			}
		}
		mAdapter.setData(list);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, so filtering repeats on each keystroke over the full list.
			if (TextUtils.isEmpty(s.toString())) {
				mIvCleanSearch.setVisibility(View.GONE);
			} else {
				mIvCleanSearch.setVisibility(View.VISIBLE);
			}
			search(s.toString());
		}
	};

	public EditText getmEtSearch() {
		return mEtSearch;
	}
}
