/*
 * Backs the list of students found by search. Each row shows a name, a remark, a round head
 * picture and a label derived from the learning stage, plus a call button and a menu button. The
 * menu button calls showWindows, which builds a popup whose five entries each post a new stage
 * number for that student through updateClass. The popup lives in the shared mPopupWindow field,
 * so showWindows must run before the row code measures and positions it, and updateClass later
 * dismisses whichever popup was built last. On a server success code, the stack is rebuilt from
 * MainActivity rather than the list being refreshed in place.
 */
package com.cyvoria.adapter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvoria.act.MainActivity;
import com.cyvoria.act.SearchActivity;
import com.cyvoria.bean.StudentInfo;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.applation.AppManager;
import com.cyvoria.yeyq.Constans;
import com.cyvoria.yeyq.R;

import java.util.List;

public class SearchStuAdapter extends BaseAdapter {

	/**
	 * Backing list, held by reference; the adapter only reads it by index and never adds or
	 * removes entries.
	 */
	List<StudentInfo> mList;
	/**
	 * Typed as SearchActivity so one reference serves as the inflater context, activity starter,
	 * toast context and preference context.
	 */
	SearchActivity mContext;

	public SearchStuAdapter(SearchActivity search, List<StudentInfo> mList) {
		super();
		this.mContext = search;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id matches a student only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a fresh row is inflated and looked up; recycled rows reuse the ViewHolder kept in
		// the tag, so every field below must be set again for each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mailist_student_item, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView
					.findViewById(R.id.iv_mailst_head);
			holder.isgone = (ImageView) convertView
					.findViewById(R.id.iv_mailst_isgone);
			holder.phone = (ImageView) convertView
					.findViewById(R.id.iv_mailst_phone);
			holder.name = (TextView) convertView.findViewById(R.id.tv_stu_name);
			holder.remark = (TextView) convertView
					.findViewById(R.id.tv_stu_remark);
			holder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
			holder.tvClass = (TextView) convertView.findViewById(R.id.tvClass);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		/**
		 * 该学员的资料状态
		 */
		holder.tvClass.setVisibility(View.VISIBLE);
		// Stage codes 0 to 5 each map to one label; for any other value no branch runs, and the
		// view keeps whatever text it already held.
		if(mList.get(position).getLearnDriveStage()==0){
			holder.tvClass.setText("咨询学员");
		}
		if(mList.get(position).getLearnDriveStage()==1){
			holder.tvClass.setText("科目一");
		}
		if(mList.get(position).getLearnDriveStage()==2){
			holder.tvClass.setText("科目二");
		}
		if(mList.get(position).getLearnDriveStage()==3){
			holder.tvClass.setText("科目三");
		}
		if(mList.get(position).getLearnDriveStage()==4){
			holder.tvClass.setText("科目四");
		}
		if(mList.get(position).getLearnDriveStage()==5){
			holder.tvClass.setText("已毕业");
		}
		
		// Hidden on every bind, so no pin marker shows in these rows.
		holder.iv_top.setVisibility(View.GONE);
		holder.remark.setText(mList.get(position).getRemark());
		holder.name.setText(mList.get(position).getRealname());
		// Listeners are replaced on each bind, and position is captured as final, so a click acts
		// on the student this row shows now.
		holder.phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL starts the call directly instead of opening the dialer, which
				// Android allows only when the app holds the call-phone permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + mList.get(position).getPhone()));
				mContext.startActivity(intent);
			}
		});
		// Loads the head picture asynchronously into the row's ImageView with the shared
		// round-image display options.
		ImageLoader.getInstance().displayImage(mList.get(position).getHeadPic(),
				holder.head, CommonUtil.optionsRound);
		holder.isgone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a new popup for this position and stores it in mPopupWindow before it is
				// measured and shown.
				showWindows(position);
				// A 0,0 (unspecified) measure spec makes the content compute its natural size
				// without a parent.
				mPopupWindow.getContentView().measure(0,0);
				mPopupWindow.getContentView().getMeasuredHeight();

				int[] location = new int[2];
				// location[1] is the icon's top edge in screen pixels.
				holder.isgone.getLocationOnScreen(location);
				int mScreenHight = CommonUtil.getScreenHight(mContext);
				
				//优先显示在下方
				if (mScreenHight/2 < (mScreenHight-location[1]) ) {
					mPopupWindow.showAsDropDown(holder.isgone, -17, 10);
				}else {
					//在上方显示
					mPopupWindow.showAtLocation(holder.isgone, Gravity.RIGHT | Gravity.BOTTOM, 10, mScreenHight-location[1]);
				}
			}
		});
		return convertView;
	}

	/**
	 * Most recently built popup, shared between the row click that shows it and updateClass, which
	 * dismisses it.
	 */
	PopupWindow mPopupWindow;

	@SuppressWarnings("deprecation")
	public void showWindows(final int position) {
		mContext.getWindowManager();

		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.mail_popup_menu, null);
		TextView tv_top = (TextView) contentView.findViewById(R.id.tv_top);
		tv_top.setVisibility(View.GONE);
		TextView tv_one = (TextView) contentView.findViewById(R.id.tv_stageone);
		TextView tv_two = (TextView) contentView.findViewById(R.id.tv_stagetwo);
		TextView tv_three = (TextView) contentView
				.findViewById(R.id.tv_stagethree);
		TextView tv_four = (TextView) contentView
				.findViewById(R.id.tv_stagefour);
		TextView tv_five = (TextView) contentView
				.findViewById(R.id.tv_stagefive);
		// An isTop of 1 picks the unpin text; any other value picks the pin text.
		if (mList.get(position).getIsTop() == 1) {
			tv_top.setText("取消置顶");
		} else {
			tv_top.setText("置顶");
		}

		// Each stage entry sends its own fixed number from 1 to 5, passed as both stage and
		// stuStage.
		tv_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateClass(mList.get(position), 1, position, 1);
			}
		});
		tv_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateClass(mList.get(position), 2, position, 2);
			}
		});
		tv_three.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateClass(mList.get(position), 3, position, 3);
			}
		});
		tv_four.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateClass(mList.get(position), 4, position, 4);
			}
		});
		tv_five.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateClass(mList.get(position), 5, position, 5);
			}
		});

		// Focusable (last argument true) so that, together with the background drawable set below,
		// an outside tap or the back key can dismiss it.
		mPopupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		// Returning false lets every touch go on to the popup's normal handling.
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * 修改学生阶段
	 */
	public void updateClass(final StudentInfo stuInfo, int stage,
			final int position, final int stuStage) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// A cache expiry of zero for this client means no earlier response is reused.
		http.configCurrentHttpCacheExpiry(0);
		// Every body value passes through CommonUtil.encode, including the stored coach token,
		// which falls back to an empty string when none is saved.
		params.addBodyParameter("token", CommonUtil.encode(SharedPreferencesUtil.getInstance(mContext).getString(Constans.COACH_TOKEN, "")));
		params.addBodyParameter("phone", CommonUtil.encode(stuInfo.getPhone()));
		params.addBodyParameter("stage", CommonUtil.encode(stage + ""));
		http.send(HttpMethod.POST, "http://api.example:8080/app//mobile/student/updateclass",params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CommonUtil.showToast(mContext, "网络连接异常");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// CommonUtil.fromtoJson converts the raw body; a null result skips all handling,
				// so the popup stays open and no message is shown.
				String result = CommonUtil.fromtoJson(response.result);
				if (result != null) {
					System.out.println(result);
					JSONObject json = JSON.parseObject(result, JSONObject.class);
					// A resultCode of 0 means success; any other code shows the server's
					// resultInfo as a toast.
					int resultCode = json.getInteger("resultCode");
					String resultInfo = json.getString("resultInfo");
					if (resultCode == 0) {
						// After dismissing the popup, every activity the app manager tracks is
						// finished and MainActivity is opened, so the search list is not updated
						// in place.
						mPopupWindow.dismiss();

						AppManager.getAppManager().finishAllActivity();
						CommonUtil.openActicity(mContext, MainActivity.class, null);
					} else {
						CommonUtil.showToast(mContext, resultInfo);
					}
				}
			}
		});

	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView head;
		TextView name;
		TextView remark;
		ImageView isgone;
		ImageView phone;
		ImageView iv_top;
		TextView tvClass;
	}

}
