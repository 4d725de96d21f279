package com.cyvoria.yeyq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.StuMsgActivity;
import com.cyvoria.yeyq.bean.NewStudent;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewStuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NewStudent> mList;
    private Context mContext;

    public NewStuAdapter(List<NewStudent> list) {
        this.mList = list;
    }

    public void setData(List<NewStudent> datas) {
        mList.clear();
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    public void addDatas(List<NewStudent> datas) {
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void notifyItem() {
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new NewStuAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stu_msg_item, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        NewStuAdapter.ViewHolder mHolder = (NewStuAdapter.ViewHolder) holder;
        mHolder.mStudent = mList.get(position);
        final NewStudent student = mHolder.mStudent;

        if (position == mList.size() - 1) {
            mHolder.mLinView.setVisibility(View.GONE);
        } else {
            mHolder.mLinView.setVisibility(View.VISIBLE);
        }

        mHolder.mLinDecline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleNewStudent(1, student.id);
            }
        });

        mHolder.mLinAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleNewStudent(2, student.id);
            }
        });

        mHolder.mTvTitle.setText(student.userName);
        if (!TextUtils.isEmpty(student.addrs)) {
            mHolder.mTvLocation.setText(student.addrs);
            mHolder.mTvLocation.setVisibility(View.VISIBLE);
        }else {
            mHolder.mTvLocation.setVisibility(View.INVISIBLE);
        }
        mHolder.mTvCarTIme.setText(student.userPhone);

        mHolder.mIvMoni.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(student.modelTime)) {
            mHolder.mIvMoni.setVisibility(View.GONE);
        }
        if (student.isAccept == 0) {
            mHolder.mIvMoni.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(student.head_pic, mHolder.mIvHead, CommonUtil.roundImage());

    }
    OnClickSelectItemListener listener;

    public void setDDOnClickSelectItemListener(OnClickSelectItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnClickSelectItemListener {
        void OnOclickItem(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public NewStudent mStudent;

        public TextView mTvTitle;
        public TextView mTvLocation;
        public TextView mTvNumCar;
        public View mLinView;

        public ImageView mIvLogIcon;
        public LinearLayout mLinDecline;
        public LinearLayout mLinAccept;
        public ImageView mIvHead;

        public ImageView mIvMoni;
        public TextView mTvCarTIme;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            mLinDecline = (LinearLayout) view.findViewById(R.id.call_phone);
            mLinAccept = (LinearLayout) view.findViewById(R.id.zhidao);
            mLinView = view.findViewById(R.id.bottom_lin);

            mTvTitle = (TextView) view.findViewById(R.id.item_name);
            mTvLocation = (TextView) view.findViewById(R.id.item_detail);
            mTvNumCar = (TextView) view.findViewById(R.id.item_numcar);
            mIvHead = (ImageView) view.findViewById(R.id.item_head);
            mIvMoni = (ImageView) view.findViewById(R.id.iv_moni);
            mTvCarTIme = (TextView) view.findViewById(R.id.item_car_time);
            mIvLogIcon = (ImageView) view.findViewById(R.id.iv_m1217);
        }
    }

    public void handleNewStudent(final int isAccept, final String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("coach_id", CommonUtil.encode(((StuMsgActivity) mContext).mCoachInfo.id));
        map.put("id", CommonUtil.encode(id));
        map.put("is_accept", CommonUtil.encode(isAccept + ""));

        XUtil.Post("http://appservice.example:8080/app//mobile/coach/getNewUserHandle", map, new XCallBack.MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                result = CommonUtil.fromtoJson(result);
                try {
                    LogUtil.LogE(NewStuAdapter.class, result);
                    JSONObject response = JSON.parseObject(result);
                    int code = response.getInteger("resultCode");
                    if (code == 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).id.equals(id)) {
                                mList.remove(i);
                                break;
                            }
                        }
                        notifyItem();
                    } else {
                        CommonUtil.showToast(mContext, R.string.toast_nohttp);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
