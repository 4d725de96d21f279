/*
 * Lists Exam records in item_exam rows. Each row shows a shortened exam yard name, the subject, a
 * date range, a nested grid of the exam's students, and two half-width buttons. One button opens
 * AddExamActivity with the record serialized as JSON; the other opens UploadExamActivity with the
 * students array and exam_id. A status of 1 greys out both buttons and makes them unclickable,
 * while a status of 0 restores the active colours and icons.
 */
package com.cyvoria.yeyq.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.AddExamActivity;
import com.cyvoria.yeyq.activity.UploadExamActivity;
import com.cyvoria.yeyq.bean.Exam;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.DateTools;
import com.cyvoria.yeyq.widget.GridViewForScrollView;

import java.util.List;

public class ExamAdapter extends BaseAdapter {
    private List<Exam> mList;
    private Context mContext;
    Activity mActivity;

    public ExamAdapter(List<Exam> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        // The context must be an Activity, because it is used to measure the screen width for the
        // two buttons.
        mActivity = (Activity) mContext;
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
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exam, null);
            mHolder.mtvAddress = (TextView) convertView.findViewById(R.id.item_tv_address);
            mHolder.mTvClass = (TextView) convertView.findViewById(R.id.item_tv_class);
            mHolder.mTvGray1 = (TextView) convertView.findViewById(R.id.text_gray);
            mHolder.mTvGray2 = (TextView) convertView.findViewById(R.id.text_gray1);
            mHolder.mTvTime = (TextView) convertView.findViewById(R.id.item_tv_time);
            mHolder.mRelResult = (RelativeLayout) convertView.findViewById(R.id.item_rel_result);
            // The width is set once, at inflation, so each button takes half the screen width; on
            // a 1080px-wide screen each is 540px. Because the params are LinearLayout params, the
            // buttons' parent must be a LinearLayout.
            mHolder.mRelResult.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(mActivity) / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
            mHolder.mRelClean = (RelativeLayout) convertView.findViewById(R.id.item_rel_clean);
            mHolder.mRelClean.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(mActivity) / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
            mHolder.mView=convertView.findViewById(R.id.view_bg);
            mHolder.mGrid=(GridViewForScrollView) convertView.findViewById(R.id.item_grid_s);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // 考试地点
        if (mList.get(position).exam_yard_name.length() > 5) {
            mHolder.mtvAddress.setText(mList.get(position).exam_yard_name.substring(0, 5) + "...");
        } else {
            mHolder.mtvAddress.setText(mList.get(position).exam_yard_name);
        }
        // 科目
        mHolder.mTvClass.setText(mList.get(position).subject);
        // 时间
        String startTime=DateTools.updateDate(mList.get(position).start_time);
        String endTime=DateTools.updateDate(mList.get(position).end_time);
        mHolder.mTvTime.setText(startTime.split(":")[0].replace("-", ".") +"-"+endTime.split(":")[0].replace("-", "."));
        // 打开考试编辑页
        mHolder.mRelClean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The whole Exam record is passed as a JSON string under the key "bena" for the
                // edit screen to read.
                bundle.putString("bena", JSONObject.toJSONString(mList.get(position)));
                CommonUtil.openActicity(mContext,AddExamActivity.class,bundle);
            }
        });
        // 上传
        mHolder.mRelResult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("key", JSONArray.toJSONString(mList.get(position).students));
                bundle.putString("exam_ids", mList.get(position).exam_id);
                CommonUtil.openActicity(mContext, UploadExamActivity.class, bundle);
            }
        });
        // A new grid adapter is built on every bind, because a recycled row's grid must switch to
        // this exam's students.
        GridTainAdapter adapter=new GridTainAdapter(mList.get(position).students,mContext);
        mHolder.mGrid.setAdapter(adapter);
        //检测是否已经上传了
        if(mList.get(position).status==1){//status:1已经上传，0未上传
            mHolder.mRelClean.setClickable(false);
            mHolder.mRelResult.setClickable(false);
            mHolder.mView.setBackgroundColor(mContext.getResources().getColor(R.color.dd_font_tip));
            mHolder.mTvGray1.setTextColor(mContext.getResources().getColor(R.color.gray_bg));
            Drawable dr = mContext.getResources().getDrawable(R.drawable.ks_upload_h);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // the minimum size first; without them the icon would not show at its minimum size.
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            mHolder.mTvGray1.setCompoundDrawables(dr, null, null, null);
            mHolder.mTvGray2.setTextColor(mContext.getResources().getColor(R.color.gray_bg));
            Drawable dr1 = mContext.getResources().getDrawable(R.drawable.ks_encil_h);
            dr1.setBounds(0, 0, dr1.getMinimumWidth(), dr1.getMinimumHeight());
            mHolder.mTvGray2.setCompoundDrawables(dr1, null, null, null);
        }else if(mList.get(position).status==0) { //未上传
            mHolder.mRelClean.setClickable(true);
            mHolder.mRelResult.setClickable(true);
            mHolder.mView.setBackgroundColor(mContext.getResources().getColor(R.color.app_style));
            mHolder.mTvGray1.setTextColor(mContext.getResources().getColor(R.color.gray_yuyue));
            Drawable dr = mContext.getResources().getDrawable(R.drawable.ks_upload);
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            mHolder.mTvGray1.setCompoundDrawables(dr, null, null, null);
            mHolder.mTvGray2.setTextColor(mContext.getResources().getColor(R.color.gray_yuyue));
            Drawable dr1 = mContext.getResources().getDrawable(R.drawable.ks_encil);
            dr1.setBounds(0, 0, dr1.getMinimumWidth(), dr1.getMinimumHeight());
            mHolder.mTvGray2.setCompoundDrawables(dr1, null, null, null);
        }
        return convertView;
    }
    class  ViewHolder{
        TextView mtvAddress;
        TextView mTvClass;
        TextView mTvTime;
        RelativeLayout mRelResult;
        RelativeLayout mRelClean;
        TextView mTvGray1,mTvGray2;
        View mView;
        GridViewForScrollView mGrid;
    }
}
