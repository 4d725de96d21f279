/*
 * Binds a list of StudentList records to rows of item_detail_student in one of two modes chosen by
 * the constructor tag. With tag 0, each row shows contact and status controls. With any other tag,
 * tapping a row flips the record's state field and reports the choice to the hosting
 * AddTrainActivity's controller. In both modes the subject control opens a bottom popup listing
 * stages one to four, or only the first two when is_active is 1. Picking a different stage posts
 * it to the server, and a zero resultCode shows a toast and, when MainActivity is the host,
 * refreshes its list. The popup field mPop is shared between the opener and its menu items, and
 * the activity window is dimmed while the popup shows.
 */
package com.cyvoria.yeyq.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.AddTrainActivity;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.bean.StudentList;
import com.cyvoria.yeyq.bean.StudentS;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailStuAdapter extends BaseAdapter {
    private List<StudentList> mList;
    /**
     * Must be an Activity, because the phone button, the popup and the window dimming all cast it;
     * in selection mode it must specifically be an AddTrainActivity.
     */
    private Context mContext;
    /**
     * Holds the most recently opened subject popup. Each open replaces it, and a stage item
     * dismisses whatever it holds when the item is clicked.
     */
    private PopupWindow mPop;
    private int mTag=0;//0:查看学员/其他：添加学员

    /**
     * The adapter keeps the caller's list itself rather than a copy, so state changes made by row
     * clicks are visible to the caller. After the caller edits the list it must call
     * notifyDataSetChanged.
     */
    public DetailStuAdapter(List<StudentList> mList, Context mContext, int tag) {
        this.mList = mList;
        this.mContext = mContext;
        this.mTag=tag;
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
        // The position doubles as the id, so ids do not stay attached to a student when the list
        // is reordered or edited.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // ViewHolder kept in the tag. That is why every visibility, image and listener below is
        // set on both branches of each condition: otherwise a row would keep what the previous
        // record left.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_student, null);
            mHolder.mTvTitle= (TextView) convertView.findViewById(R.id.item_name);
            mHolder.mTvLocation= (TextView) convertView.findViewById(R.id.item_detail);
            mHolder.mTvNumCar= (TextView) convertView.findViewById(R.id.item_numcar);
            mHolder.mIvHead= (ImageView) convertView.findViewById(R.id.item_head);
            mHolder.mIvMoni= (ImageView) convertView.findViewById(R.id.iv_moni);
            mHolder.mIvVip= (ImageView) convertView.findViewById(R.id.iv_vips);
            mHolder.mTvCarTIme= (TextView) convertView.findViewById(R.id.item_car_time);
            mHolder.mRelClick= (RelativeLayout) convertView.findViewById(R.id.click);
            mHolder.mBottomLine=convertView.findViewById(R.id.view_linb);
            mHolder.mDivider=convertView.findViewById(R.id.view_lin);
            mHolder.mIvPhone= (ImageView) convertView.findViewById(R.id.item_call_phone);
            mHolder.mIvLog= (ImageView) convertView.findViewById(R.id.iv_login);
            mHolder.mIvAdd= (ImageView) convertView.findViewById(R.id.add_stu);
            mHolder.mSwitchSubject=(LinearLayout) convertView.findViewById(R.id.zhidao);
            mHolder.mBottom=(LinearLayout) convertView.findViewById(R.id.bottom_l);
            mHolder.mCallPhone= (LinearLayout) convertView.findViewById(R.id.call_phone);
            convertView.setTag(mHolder);
        } else {
            mHolder= (ViewHolder) convertView.getTag();
        }
        // is_active of 1 shows the registration icon. The same flag also limits the subject popup
        // to two stages and, in view mode, controls the phone button.
        if(mList.get(position).is_active==1){
            mHolder.mIvLog.setVisibility(View.VISIBLE);
        }else{
            mHolder.mIvLog.setVisibility(View.GONE);
        }
        // Lower-casing makes the match ignore case, so a course name containing "VIP" or "Vip"
        // shows the badge. course_name must not be null here.
        if (mList.get(position).course_name.toLowerCase().contains("vip")){ //判断是否含有vip
            mHolder.mIvVip.setVisibility(View.VISIBLE);
        }else {
            mHolder.mIvVip.setVisibility(View.GONE);
        }
        // The last row shows mBottomLine in place of mDivider.
        if (position == mList.size() - 1) { //判断是否是最后一个
            mHolder.mBottomLine.setVisibility(View.VISIBLE);
            mHolder.mDivider.setVisibility(View.GONE);
        }else {
            mHolder.mBottomLine.setVisibility(View.GONE);
            mHolder.mDivider.setVisibility(View.VISIBLE);
        }
        if (mList.get(position).learn_drive_stage == 2 || mList.get(position).learn_drive_stage == 3) { //科目二、科目三显示练车次数
            mHolder.mTvNumCar.setVisibility(View.VISIBLE);
        } else {
            mHolder.mTvNumCar.setVisibility(View.GONE);
        }
        // 标题
        mHolder.mTvTitle.setText(mList.get(position).realname);
        // INVISIBLE rather than GONE keeps the address line's space, so rows without an address
        // keep the same layout as rows with one.
        if (TextUtils.isEmpty(mList.get(position).addr)) {
            mHolder.mTvLocation.setVisibility(View.INVISIBLE);
        } else {
            mHolder.mTvLocation.setVisibility(View.VISIBLE);
            mHolder.mTvLocation.setText(mList.get(position).addr); //设置地址
        }
        // 练车次数
        String html1 = "练车：<font color='#3fbeaf' >" + mList.get(position).lianche_cs + "</font> 次";
        mHolder.mTvNumCar.setText(Html.fromHtml(html1));
        // 头像
        ImageLoader.getInstance().displayImage(mList.get(position).head_pic, mHolder.mIvHead, CommonUtil.roundImage());
        // The listener is rebound on every bind so that it captures this row's position and dials
        // the current record's phone, not the phone of the record the recycled view last showed.
        mHolder.mCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.callPhone((Activity) mContext, mList.get(position).phone);
            }
        });
        mHolder.mSwitchSubject.setOnClickListener(new View.OnClickListener() {//切换科目
            @Override
            public void onClick(View v) {

            }
        });
       //是否模考
        if (!TextUtils.isEmpty(mList.get(position).model_time)) {
            mHolder.mIvMoni.setVisibility(View.VISIBLE);
        } else {
            mHolder.mIvMoni.setVisibility(View.GONE);
        }
        // 考试时间
        if (!TextUtils.isEmpty(mList.get(position).exam_date)) {
            String html2 = "考试：<font color='#3fbeaf' >" + mList.get(position).exam_date + "</font>";
            mHolder.mTvCarTIme.setText(Html.fromHtml(html2));
            mHolder.mTvCarTIme.setVisibility(View.VISIBLE);
        } else {
            mHolder.mTvCarTIme.setVisibility(View.GONE);
        }
        if (mTag==0) {//查看学员
            // 查看学员时不显示选择按钮
            mHolder.mIvAdd.setVisibility(View.GONE);
            mHolder.mBottom.setVisibility(View.VISIBLE);
            // 是否显示电话按钮：learn_drive_stage不为1(科目一)且is_active=1时显示
            if (mList.get(position).learn_drive_stage != 1 && mList.get(position).is_active == 1) {
                mHolder.mIvPhone.setVisibility(View.VISIBLE);
            } else {
                mHolder.mIvPhone.setVisibility(View.GONE);
            }
            // 是否显示学员条：learn_drive_stage不为1(科目一)且is_active=1时隐藏
            if (mList.get(position).learn_drive_stage != 1 && mList.get(position).is_active == 1) {
                mHolder.mBottom.setVisibility(View.GONE);
            } else {
                mHolder.mBottom.setVisibility(View.VISIBLE);
            }

        } else { //添加学员  state=1为选中
            // A state of 1 draws the ks_checkmark_circle icon; any other value draws the _h
            // variant.
            if (mList.get(position).state == 1) {
                mHolder.mIvAdd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ks_checkmark_circle));
            }else{
                mHolder.mIvAdd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ks_checkmark_circle_h));
            }
            mHolder.mBottom.setVisibility(View.GONE);
            mHolder.mIvPhone.setVisibility(View.GONE);
            mHolder.mIvAdd.setVisibility(View.VISIBLE);
            // mHolder is assigned on two branches and so cannot be captured by the anonymous
            // listener; this final copy can be.
            final ViewHolder holder = mHolder;
            mHolder.mRelClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A state of 1 becomes 0 and any other value becomes 1. The icon is then
                    // redrawn directly, because the list is not re-bound after the change.
                    if(mList.get(position).state==1){
                        mList.get(position).state=0;
                    }else{
                        mList.get(position).state=1;
                    }
                    if(mList.get(position).state==1) {
                        holder.mIvAdd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ks_checkmark_circle));
                    }else{
                        holder.mIvAdd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ks_checkmark_circle_h));
                    }
                    // The host is cast to AddTrainActivity, and its controller receives the new
                    // state together with a fresh StudentS carrying the id and name, so the
                    // controller can add or drop that student from the checked list.
                    AddTrainActivity activity = (AddTrainActivity) mContext;
                    StudentS student = new StudentS();
                    student.user_id = mList.get(position).id;
                    student.user_name = mList.get(position).realname;
                    activity.getmController().notifyCheckList(student, mList.get(position).state, mList.get(position).id);
                }
            });
        }
        // A final copy of the holder, so the popup can use this row's bottom line as its anchor.
        final ViewHolder holder = mHolder;
        mHolder.mSwitchSubject.setOnClickListener(new View.OnClickListener() { //切换科目
            @Override
            public void onClick(View v) {
                // The subject switch also shows on the search screen; only the main screen has a
                // student list to refresh afterwards.
                final Activity activity = (Activity) mContext;
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setBackgroundColor(Color.WHITE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(lp);

                // An active student gets only the first two options, stages 1 and 2. Anyone else
                // gets all four.
                int num = mList.get(position).is_active==1 ? 2 : 4;
                for (int i = 0; i < num; i++) {

                    // Each option is 40dp tall and uses the setting_check colour. The option that
                    // matches the student's current learn_drive_stage is recoloured app_style.
                    TextView tv = new TextView(mContext);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            CommonUtil.dip2px(mContext, 40));
                    tv.setLayoutParams(lp2);
                    tv.setTextColor(mContext.getResources().getColor(
                            R.color.setting_check));
                    tv.setGravity(Gravity.CENTER);

                    if (i == 0) {
                        if(mList.get(position).learn_drive_stage==1){
                            tv.setTextColor(mContext.getResources().getColor(R.color.app_style));
                        }
                        tv.setText("科目一");
                    } else if (i == 1) {
                        if(mList.get(position).learn_drive_stage==2){
                            tv.setTextColor(mContext.getResources().getColor(R.color.app_style));
                        }
                        tv.setText("科目二");
                    } else if (i == 2) {
                        if(mList.get(position).learn_drive_stage==3){
                            tv.setTextColor(mContext.getResources().getColor(R.color.app_style));
                        }
                        tv.setText("科目三");
                    } else if (i == 3) {
                        if(mList.get(position).learn_drive_stage==4){
                            tv.setTextColor(mContext.getResources().getColor(R.color.app_style));
                        }
                        tv.setText("科目四");
                    }
                    // Maps option index 0 to 3 onto stages 1 to 4; for example, the third option
                    // sends 3.
                    final int stage=i+1;
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The popup closes on every pick. Picking the stage the student
                            // already has sends nothing.
                            mPop.dismiss();
                            if(!(mList.get(position).learn_drive_stage==stage)){
                                Map<String,Object> map=new HashMap<>();
                               // Both values go through CommonUtil.encode, and the stage is first
                               // turned into a string, so stage 3 is sent as the encoded form of
                               // "3".
                               map.put("user_id", CommonUtil.encode(mList.get(position).id));
                                map.put("kemu", CommonUtil.encode(""+stage));
                                XUtil.Post("http://api.example:8080/app//mobile/coach/update_kumu",map,new XCallBack.MyCallBack<String>(){
                                    @Override
                                    public void onSuccess(String result) {
                                        super.onSuccess(result);
                                        // The reply passes through CommonUtil.fromtoJson before
                                        // resultCode is read. A parse error, or a missing
                                        // resultCode being unboxed, lands in the catch and shows
                                        // the network toast. A non-zero code shows nothing, and
                                        // the record's learn_drive_stage is not changed locally.
                                        String json = CommonUtil.fromtoJson(result);
                                        try {
                                           int code= JSON.parseObject(json).getInteger("resultCode");
                                           if(code==0){
                                               CommonUtil.showToast(mContext,"设置成功");
                                               if (activity instanceof MainActivity) ((MainActivity) activity).refStuList();  //刷新学员列表
                                           }
                                        }catch (Exception e){
                                            CommonUtil.showToast(mContext,"网络异常");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        super.onError(ex, isOnCallback);
                                        CommonUtil.showToast(mContext,"网络异常");
                                    }
                                });
                            }
                        }
                    });
                    layout.addView(tv);

                    // A 1px divider in dd_font_tip follows every option, including the last one.
                    View div = new View(mContext);
                    div.setBackgroundColor(mContext.getResources().getColor(
                            R.color.dd_font_tip));
                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                    div.setLayoutParams(lp3);
                    layout.addView(div);
                }

                // The true argument makes the popup focusable. Together with the non-null
                // background set below, this lets the back key and outside touches close it, which
                // runs the dismiss listener.
                mPop = new PopupWindow(layout,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                mPop.setTouchable(true);
                mPop.setAnimationStyle(R.style.popWindow_animation);

                // 背景设为半透明
                WindowManager.LayoutParams lps = activity.getWindow().getAttributes();
                lps.alpha = 0.5f;
                activity.getWindow().setAttributes(lps);
                // Returning false leaves touches to the popup's normal handling.
                mPop.setTouchInterceptor(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        return false;
                    }
                });
                mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                mPop.setBackgroundDrawable(new BitmapDrawable());
                // 添加pop窗口关闭事件
                mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // 恢复背景透明度
                        WindowManager.LayoutParams lps = activity.getWindow().getAttributes();
                        lps.alpha = 1f;
                        activity.getWindow().setAttributes(lps);
                    }

                });
                // mBottomLine only supplies the window token here. Gravity.BOTTOM with zero offsets
                // places the popup at the bottom of the window.
                mPop.showAtLocation(holder.mBottomLine, Gravity.BOTTOM, 0, 0);
            }
        });

        return convertView;
    }
    /**
     * One holder is created per inflated row and is kept in the row's tag. Its fields are filled
     * once in getView.
     */
    class  ViewHolder{
        TextView mTvTitle;
        TextView mTvLocation;
        TextView mTvNumCar;
        ImageView mIvHead;
        TextView mTvCarTIme;
        RelativeLayout mRelClick;
        View mBottomLine;
        View mDivider;
        ImageView mIvPhone;
        LinearLayout mSwitchSubject;
        ImageView mIvMoni; //是否模拟考试
        ImageView mIvAdd; //是否选择
        ImageView mIvLog; //是否注册登陆
        ImageView mIvVip; //是否vip
        LinearLayout mBottom;
        LinearLayout mCallPhone;
    }
}
