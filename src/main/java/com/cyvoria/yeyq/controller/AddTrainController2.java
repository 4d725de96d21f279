/*
 * Drives the screen for booking a training session for one group of students. It handles the
 * activity's clicks, posts the booking, and loads the coach's student grid so it can mark who
 * already belongs to the group. The activity passes itself in, and the constructor registers this
 * object as its click listener. The subject and student fields start other activities for a
 * result, with request codes 1 and 0. initClass fills mList and mCheckStudent from the server and
 * from the group's student JSON. notifyCheckList keeps mCheckStudent and the "已选N人" label in step
 * as students are ticked, and saveTrain sends the user ids in mCheckStudent.
 */
package com.cyvoria.yeyq.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.AddTrainActivity;
import com.cyvoria.yeyq.activity.ListKemuActivity;
import com.cyvoria.yeyq.activity.SearchRTrainActivity;
import com.cyvoria.yeyq.adapter.TrainAdapter;
import com.cyvoria.yeyq.bean.StuClassBean;
import com.cyvoria.yeyq.bean.StudentS;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.ContextTools;
import com.cyvoria.yeyq.utils.LoadAnimationUtils;
import com.cyvoria.yeyq.utils.LogUtil;
import com.cyvoria.yeyq.widget.WindowsTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约训练
 */
public class AddTrainController2 implements View.OnClickListener {

    /**
     * Only initClass creates this adapter, and only when the group has students, so it stays null
     * until then.
     */
    public  TrainAdapter       mAdapter;
    WindowsTimeUtil     util = null;
    /**
     * Class groups from the grid request; initClass replaces this reference with a freshly parsed
     * list, so a copy of the old reference kept elsewhere goes stale.
     */
    public List<StuClassBean> mList;
    /**
     * Students currently chosen; its size drives the count label and its user_ids go into the save
     * request.
     */
    public List<StudentS>     mCheckStudent;
    AddTrainActivity            mActivity;
    LoadAnimationUtils mAnimation;
    public TextView newsTv,neweTv;
    private PopupWindow popupWindow;
    public AddTrainController2(AddTrainActivity activity) {
        mList = new ArrayList<StuClassBean>();
        mCheckStudent = new ArrayList<StudentS>();
        this.mActivity = activity;
        mActivity.setOnClick(this);
        mAnimation = new LoadAnimationUtils(mActivity);
        newsTv = new TextView(mActivity);
        neweTv = new TextView(mActivity);
        initView();
    }

    public void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_image_left_back:
                mActivity.finish();
                break;
            case R.id.title_right_text:
                //保存
                String eTime=mActivity.getmTvEndTime().getText().toString();
                if (TextUtils.isEmpty(eTime)) {
                    CommonUtil.showToast(mActivity, "请选择练习时段");
                    return;
                }
                saveTrain();
                break;
            case R.id.tv_class:
                //科目
                if(mActivity.isKemu==1) {
                    Intent intent = new Intent(mActivity, ListKemuActivity.class);
                    intent.putExtra("key", "kemu");
                    intent.putExtra("tag", 1);
                    // Request code 1 tells the subject result apart from the student picker's code
                    // 0.
                    mActivity.startActivityForResult(intent, 1);
                }
                break;
            case R.id.tv_stu_num:
                //选择预约学员
                if (mActivity.getKemu() == 0) {
                    CommonUtil.showToast(mActivity, "请选择科目");
                    return;
                }
                Intent i = new Intent(mActivity, SearchRTrainActivity.class);
                // The current selection is serialized as a JSON array so the picker receives the
                // students already chosen.
                i.putExtra("list", JSONArray.toJSONString(mCheckStudent));
                i.putExtra("sub", mActivity.getKemu());
                mActivity.startActivityForResult(i, 0);
                break;
            case R.id.tv_end_time:
                //时间段
                if(mActivity.isKemu==1) {
                    // The popup is bound to the end-time TextView and shown at the bottom of the
                    // screen.
                    popupWindow = ContextTools.showTrainPopupWindow(mActivity, mActivity.getmTvEndTime());
                    popupWindow.showAtLocation(mActivity.getmTvEndTime(), Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }

    /**
     * Builds the form with each value passed through CommonUtil.encode, shows the progress
     * animation and posts it. A reply with resultCode 0 shows resultInfo and closes the activity;
     * any other code only shows resultInfo. A parse failure or a network error shows the generic
     * no-network toast.
     */
    public void saveTrain(){
        String url = "http://appservice.coach.example:8080/app//mobile/coach/add_train_arrange";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
        // Subject is sent as the number in text, e.g. "2", or as the fixed label "可约" when
        // getKemu() is 0.
        map.put("subject", CommonUtil.encode(mActivity.getKemu()==0?"可约":""+mActivity.getKemu()));
        map.put("train_id",CommonUtil.encode(mActivity.mGrop.id));
        map.put("date",CommonUtil.encode(mActivity.mDate));
        map.put("time", CommonUtil.encode(mActivity.getmGrop().time));
        // The slot text shown on screen is reformatted by ContextTools.trainTimeSlotCancelFormat
        // before it is sent.
        map.put("time_hhmm",CommonUtil.encode(ContextTools.trainTimeSlotCancelFormat(mActivity.getmTvEndTime().getText().toString())));
        String stu = "";
        // user_ids is comma-joined with a trailing comma: ids 11 and 12 give "11,12,", and an
        // empty selection sends "".
        for (int i = 0; i < mCheckStudent.size(); i++) {
            stu += mCheckStudent.get(i).user_id + ",";
        }
        map.put("user_ids", CommonUtil.encode(stu));
        mAnimation.showProcessAnimation();
        XUtil.Post(url, map, new XCallBack.MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The animation is closed before parsing, so it is hidden even when parsing
                // throws.
                mAnimation.closeProcessAnimation();
                String json = CommonUtil.fromtoJson(result);
                LogUtil.LogE(AddExamController.class, json);
                try {
                    JSONObject object = JSON.parseObject(json, JSONObject.class);
                    LogUtil.LogE(Class1FragmentController.class,
                            object.getString("data"));
                    int code = object.getInteger("resultCode");
                    String resultInfo = object.getString("resultInfo");
                    if (code == 0) {
                        CommonUtil.showToast(mActivity, resultInfo);
                        mActivity.finish();
                    } else {
                        CommonUtil.showToast(mActivity, resultInfo);
                    }
                } catch (Exception e) {
                    CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                mAnimation.closeProcessAnimation();
            }
        });
    }


    /**
     * Fetches the coach's student grid for the current subject. It then keeps only the users found
     * in the group's students JSON, marks them state 1 and copies the matching group entries into
     * mCheckStudent.
     */
    public void initClass() {
        String url = "http://appservice.coach.example:8080/app//mobile/coach/coach_student_grid";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
        map.put("subject",CommonUtil.encode(""+mActivity.getKemu()));
        mAnimation.showProcessAnimation();
        XUtil.Post(url, map, new XCallBack.MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                String json = CommonUtil.fromtoJson(result);
                mAnimation.closeProcessAnimation();
                LogUtil.LogE(AddExamController.class, json);
                try {
                    JSONObject object = JSON.parseObject(json, JSONObject.class);
                    mList = JSONArray.parseArray(object.getString("data"),
                            StuClassBean.class);

                    // mGrop.students is a JSON array of StudentS; a grid user matches when its id
                    // equals a StudentS.user_id.
                    List<StudentS> groupStudents=JSONArray.parseArray(mActivity.mGrop.students,StudentS.class);
                    // Cleared before refilling so that repeated loads do not accumulate
                    // duplicates.
                    mCheckStudent.clear();
                    if(mList.size() == 0){
                        mActivity.getmListView().setVisibility(View.GONE);
                    }else{
                        for(int i=0;i<mList.size();i++){
                            for(int j=0;j<mList.get(i).user_infos.size();j++){
                                for(StudentS student:groupStudents){
                                    // A grid user is added once for every group entry carrying the
                                    // same user_id.
                                    if(mList.get(i).user_infos.get(j).id.equals(student.user_id)) {
                                        mList.get(i).user_infos.get(j).state = 1;
                                        mCheckStudent.add(student);
                                    }
                                }
                                // The label is rewritten on each inner step; the value left after
                                // the loops is the full count.
                                mActivity.getmTvStuNum().setText("已选"+mCheckStudent.size()+"人");
                            }
                        }
                        // Removes every user still at state 0. The j-- re-checks the same index
                        // after the remove shifts the list: for states [0,0,1], index 0 is removed
                        // twice and [1] remains.
                        for(int i=0;i<mList.size();i++){
                            for(int j=0;j<mList.get(i).user_infos.size();j++){
                                if(mList.get(i).user_infos.get(j).state==0){
                                    mList.get(i).user_infos.remove(j);
                                    j--;
                                }
                            }
                        }
                        // Drops groups left with no users, stepping i back after each removal in
                        // the same way.
                        for(int i=0;i<mList.size();i++){
                            if(mList.get(i).user_infos==null||mList.get(i).user_infos.size() == 0){
                                mList.remove(i);
                                i--;
                            }
                        }
                        // With no group students, mList is emptied and the list view's visibility
                        // and adapter are left unchanged.
                        if(groupStudents.size()==0){
                            mList.clear();
                        }else {
                            mActivity.getmListView().setVisibility(View.VISIBLE);
                            mAdapter = new TrainAdapter(mList,mActivity);
                            mActivity.getmListView().setAdapter(mAdapter);
                        }
                    }

                    LogUtil.LogE(Class1FragmentController.class,
                            object.getString("data"));
                } catch (Exception e) {
                    CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                mAnimation.closeProcessAnimation();
            }
        });
    }



    /**
     * A flag of 1 appends bean; any other flag removes entries whose user_id equals studentID.
     * Both paths then refresh the "已选N人" count.
     */
    public void notifyCheckList(StudentS bean, int flag, String studentID) {
        if (flag == 1) {
            // No duplicate check is made, so adding the same student twice yields two entries and
            // the count rises by two.
            mCheckStudent.add(bean);
        } else {
            for (int i = 0; i < mCheckStudent.size(); i++) {
                if (mCheckStudent.get(i).user_id.equals(studentID)) {
                    mCheckStudent.remove(i);
                }
            }
        }
        mActivity.getmTvStuNum().setText("已选"+mCheckStudent.size()+"人");

    }
}
