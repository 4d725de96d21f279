/*
 * Loads the device's phone contacts on a background task and gives each one a sort letter from the
 * first letter of its name's pinyin spelling. It then sorts them with PinyinComparator and shows
 * them in a ListView with a side letter bar and a filter box. initData expects initView to have
 * found sideBar and dialog already; it wires the side bar and starts AsyncTaskConstact. The task
 * fills SourceDateList in doInBackground, then in onPostExecute builds the SortAdapter, keeps the
 * full list in mSourceDateList and only then attaches the text watcher that calls filterData.
 */
package com.cyvoria.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoria.adapter.SortAdapter;
import com.cyvoria.aview.MailListView;
import com.cyvoria.bean.SortModel;
import com.cyvoria.utils.AsyncTaskBase;
import com.cyvoria.utils.CharacterParser;
import com.cyvoria.utils.ConstactUtil;
import com.cyvoria.utils.PinyinComparator;
import com.cyvoria.widget.ClearEditText;
import com.cyvoria.widget.LoadingView;
import com.cyvoria.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailListActivity extends BaseActivity {
	MailListView		mView;
	private LoadingView mLoadingView;
	public ListView getmList() {
		return sortListView;
	}


	public LoadingView getmLoadingView() {
		return mLoadingView;
	}


	SortAdapter adapter;
	ClearEditText mClearEditText;
	private CharacterParser characterParser;
	public List<SortModel> SourceDateList;
	PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	ListView sortListView;
	public List<SortModel> mSourceDateList;
	private int class_type = 0;
	
	private String money;
	
	/**
	 * 为ListView填充数据
	 */
	final List<SortModel> filledData(String[] names) {
		// Builds one SortModel per name and takes the phone from SourceDateList at the same index,
		// so names must come from SourceDateList in its own order, as doInBackground builds them.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < names.length; i++) {
			SortModel sortModel = new SortModel();
			
			
			sortModel.setName(names[i]);
			sortModel.setPhone(SourceDateList.get(i).getPhone());
			// 汉字转换成拼音
			String pinyin = characterParser.getSpelling(names[i]);
			// Only the first character of the spelling picks the section: a spelling starting with
			// "z" gives "Z", while one starting with a digit fails the [A-Z] test and is filed
			// under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			@SuppressLint("NewApi")
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A result of -1 is skipped, so the list stays where it is for a letter that has
				// no entry.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});
		// Contact loading runs off the main thread; mLoadingView is handed to AsyncTaskBase along
		// with the task.
		new AsyncTaskConstact(this,mLoadingView).execute(0);
	}
	
	/**
	 * 根据输入框的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	public void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		// With an empty filter, each entry in the full list takes its state from the
		// SourceDateList entry with the same phone. Both fields then point at the full list again,
		// so states changed while a filtered list was shown are kept.
		if (TextUtils.isEmpty(filterStr)) {
			for (int i = 0; i < mSourceDateList.size(); i++) {
				for (int j = 0; j < SourceDateList.size(); j++) {
					if (mSourceDateList.get(i).getPhone().equals(SourceDateList.get(j).getPhone())) {
						mSourceDateList.get(i).setState(SourceDateList.get(j).getState());
					}
				}				
			}	
			filterDateList = SourceDateList = mSourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A contact matches when its name contains the text or its pinyin spelling starts
				// with it; typing "zh" keeps names whose spelling begins with "zh".
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSpelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// On an empty filter, the list passed here is the same object as SourceDateList and
		// mSourceDateList, so the sort above reorders those too.
		adapter.updateListView(filterDateList);
	}
	
	


	public SortAdapter getAdapter() {
		return adapter;
	}


	public CharacterParser getCharacterParser() {
		return characterParser;
	}


	public String getMoney() {
		return money;
	}


	public PinyinComparator getPinyinComparator() {
		return pinyinComparator;
	}


	public SideBar getSideBar() {
		return sideBar;
	}


	public TextView getDialog() {
		return dialog;
	}


	public ListView getSortListView() {
		return sortListView;
	}

	
	public List<SortModel> getSourceDateList() {
		return SourceDateList;
	}


	public int getClass_type() {
		return class_type;
	}
	
	


	public MailListView getmView() {
		return mView;
	}


	public ClearEditText getmClearEditText() {
		return mClearEditText;
	}


	@Override
	public void initView() {
		// money comes from the launching intent and is only read back through getMoney.
		money = getIntent().getStringExtra("money");
		mTvTitle.setText("通讯录导入");
		mTvRightTitle.setText("完成");
		mTvRightTitle.setVisibility(View.VISIBLE);
		this.mLoadingView =	(LoadingView) findViewById(R.id.ballSpinFade);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_list);
		initData();
		Intent intent = getIntent();
		if (intent != null) {
			// class_type stays 0 when the intent lacks this extra.
			class_type = intent.getIntExtra("class_type", 0);
		}
		// MailListView is created last, after initData has started loading and class_type is set.
		mView	=	new MailListView(this);
	}
	
	
	

	@Override
	public void setOnClick(View.OnClickListener listener) {
		super.setOnClick(listener);
	}
	
	
	class AsyncTaskConstact extends AsyncTaskBase {
    	private final MailListActivity activity;
		public AsyncTaskConstact(MailListActivity activity,LoadingView mLoadingView) {
			super(mLoadingView);
			this.activity	=	activity;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// contacts, pinyin and sorting off the main thread; onPostExecute shows them
			activity.SourceDateList = ConstactUtil.contactPhone(activity);		
			List<String> names = new ArrayList<String>();  
			for (int i = 0; i < activity.SourceDateList.size(); i++) { 
				names.add(activity.SourceDateList.get(i).getName());  
			}  
			
			// filledData pairs each name with SourceDateList's phone at the same index, so
			// SourceDateList must still hold the raw contacts when this line runs; its result then
			// replaces them.
			activity.SourceDateList = activity.filledData(names.toArray(new String[]{}));
			Collections.sort(activity.SourceDateList, activity.pinyinComparator);
			// Returning 1 selects the only branch in onPostExecute that builds the list.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case 1:
				activity.adapter = new SortAdapter(activity, activity.SourceDateList);
				activity.sortListView.setAdapter(activity.adapter);
				
				// mSourceDateList keeps the full sorted list that filterData restores when the
				// filter is cleared.
				activity.mSourceDateList =  activity.SourceDateList;
				
				// The filter watcher is attached only here, once adapter exists, because
				// filterData ends by calling adapter.updateListView.
				activity.mClearEditText = (ClearEditText) activity.findViewById(R.id.filter_edit);
				activity.mClearEditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						activity.filterData(activity.mClearEditText.getText().toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			break;
			default:
				break;
			}
			
		}
    	
    }
}
