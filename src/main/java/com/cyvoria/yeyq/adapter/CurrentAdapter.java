/*
 * Lists PeiXun training sessions in a ListView, one current_item row each, showing the date, the
 * formatted time slot, the subject and a status label. The label's text, color and background
 * depend on train_status. Tapping the label of a session with status -1 opens a confirmation
 * dialog; confirming posts the session's encoded usertraininfo_id through XUtil.Post. When the
 * server answers with resultCode 0, the item is set to status 3 in the shared list and
 * notifyDataSetChanged redraws it. The server's resultInfo is toasted either way, and request or
 * parse failures toast toast_nohttp.
 */
package com.cyvoria.yeyq.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.bean.PeiXun;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.ContextTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrentAdapter extends BaseAdapter {

	private Context mContext;
	private List<PeiXun> mList;

	/**
	 * The context is cast to Activity when rows are created, so it must be one. The list is kept
	 * by reference and is updated in place by markNoShow.
	 */
	public CurrentAdapter(List<PeiXun> list, Context context) {
		mList = list;
		mContext = context;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PeiXun peiXun = mList.get(position);
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.current_item, null);
			mHolder.mTvDay = (TextView) convertView.findViewById(R.id.item_day);
			mHolder.mTvTime = (TextView) convertView.findViewById(R.id.item_time);
			mHolder.mTvClass = (TextView) convertView
					.findViewById(R.id.class_num);
			mHolder.mTvState = (TextView) convertView
					.findViewById(R.id.item_state);
			mHolder.mLayout1 = (LinearLayout) convertView.findViewById(R.id.lin1);
			// Each of the four columns gets a quarter of the screen width; for example, a 1080 px
			// screen gives 270 px per column. This is done only when a row is first inflated, so
			// reused rows keep their widths.
			mHolder.mLayout1.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth((Activity) mContext) / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
			mHolder.mLayout2 = (LinearLayout) convertView.findViewById(R.id.lin2);
			mHolder.mLayout2.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth((Activity) mContext) / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
			mHolder.mLayout3 = (LinearLayout) convertView.findViewById(R.id.lin3);
			mHolder.mLayout3.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth((Activity) mContext) / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
			mHolder.mLayout4 = (RelativeLayout) convertView.findViewById(R.id.lin4);
			mHolder.mLayout4.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth((Activity) mContext) / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
			mHolder.mTopLine = convertView.findViewById(R.id.vv1);
			mHolder.mBottomLine = convertView.findViewById(R.id.vvb);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The last row shows mBottomLine instead of mTopLine. Both are reset on each bind because rows are
		// recycled.
		if (position == mList.size() - 1) {
			mHolder.mTopLine.setVisibility(View.GONE);
			mHolder.mBottomLine.setVisibility(View.VISIBLE);
		} else {
			mHolder.mTopLine.setVisibility(View.VISIBLE);
			mHolder.mBottomLine.setVisibility(View.GONE);
		}
		
		mHolder.mTvDay.setText(peiXun.date);
		mHolder.mTvTime.setText(ContextTools.trainTimeSlotFormat(peiXun.time_hhmm));
		mHolder.mTvClass.setText(peiXun.subject);
		// The item is stored on the label so the click handler reads it back from the clicked view
		// rather than relying on position.
		mHolder.mTvState.setTag(peiXun);
		// A status outside -1 to 3 matches no case and leaves the label's text, color and
		// background as the reused row last had them.
		switch (peiXun.train_status) {
		// Only -1 gets a drawable background, and only -1 lets a tap open the confirmation dialog.
		case -1:// 爽约，可点击确认
			mHolder.mTvState.setText("爽约");
			mHolder.mTvState.setTextColor(mContext.getResources().getColor(
					R.color.color_ff9933));
			mHolder.mTvState
					.setBackgroundResource(R.drawable.bg_shaungyue_shape);

			break;
		case 0:// 已预约
			mHolder.mTvState.setText("已预约");
			mHolder.mTvState.setTextColor(mContext.getResources().getColor(
					R.color.color3));
			mHolder.mTvState.setBackgroundColor(mContext.getResources()
					.getColor(R.color.transparent));
			break;
		case 1:// 已培训
			mHolder.mTvState.setText("已培训");
			mHolder.mTvState.setTextColor(mContext.getResources().getColor(
					R.color.text_style));
			mHolder.mTvState.setBackgroundColor(mContext.getResources()
					.getColor(R.color.transparent));
			break;
		case 2:// 已取消
			mHolder.mTvState.setText("已取消");
			mHolder.mTvState.setTextColor(mContext.getResources().getColor(
					R.color.code_no));
			mHolder.mTvState.setBackgroundColor(mContext.getResources()
					.getColor(R.color.transparent));
			break;
		case 3:// 已爽约
			mHolder.mTvState.setText("已爽约");
			mHolder.mTvState.setTextColor(mContext.getResources().getColor(
					R.color.color_ff9933));
			mHolder.mTvState.setBackgroundColor(mContext.getResources()
					.getColor(R.color.transparent));
			break;
		}
		
		// The listener is replaced on each bind. Taps on labels with any status other than -1 do
		// nothing.
		mHolder.mTvState.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PeiXun item = (PeiXun) v.getTag();
				if(item.train_status==-1){
					showAlert(item);
				}
			}
		});

		return convertView;
	}
	
	/**
	 * The negative button only dismisses the dialog; the positive button dismisses it and then
	 * calls markNoShow, so the request is sent only after explicit confirmation.
	 */
	private void showAlert(final PeiXun item) {
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		builder.setMessage("确认该学员已经爽约了吗？");
		builder.setNegativeButton("点错了", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				markNoShow(item);
			}
		});
		builder.create().show();
	}
	
	private void markNoShow(final PeiXun item) {
		Map<String, Object> map=new HashMap<>();
		// The id is passed through CommonUtil.encode before it is sent as the only request
		// parameter.
		map.put("usertraininfo_id", CommonUtil.encode(item.usertraininfo_id));
		XUtil.Post("http://appservice.example:8080/app//mobile/coach/student_sy", map, new XCallBack.MyCallBack<String>(){
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				CommonUtil.showToast(mContext, R.string.toast_nohttp);
			}
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					// The raw response is converted by fromtoJson; an empty result shows no toast
					// and leaves the item unchanged.
					String json=CommonUtil.fromtoJson(result);
					if(!TextUtils.isEmpty(json)){
						JSONObject jsonObject= JSON.parseObject(json);
						// fastjson's getInteger returns an Integer, so a missing resultCode fails
						// on unboxing. The catch below turns that into the toast_nohttp toast.
						int resultCode=jsonObject.getInteger("resultCode");
						String resultInfo=jsonObject.getString("resultInfo");
						if(resultCode == 0){//成功则标记为已爽约
							// Status 3 makes the next bind show the status-3 style, and taps on
							// that label no longer open the dialog.
							item.train_status=3;
							notifyDataSetChanged();
						}
						CommonUtil.showToast(mContext, resultInfo);
					}
				} catch (Exception e) {
					CommonUtil.showToast(mContext, R.string.toast_nohttp);
				}
			}
		});
	}

	class ViewHolder {
		TextView mTvDay;
		TextView mTvTime;
		TextView mTvClass;
		TextView mTvState;
		LinearLayout mLayout1;
		LinearLayout mLayout2;
		LinearLayout mLayout3;
		RelativeLayout mLayout4;
		View mTopLine;
		View mBottomLine;
	}

}
