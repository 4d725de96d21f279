/*
 * Lets the user pick students, grouped by class, and returns the picks to the calling screen.
 * initClass fetches the coach's classes for the activity's subject once, keeping both the parsed
 * list and its raw JSON; students whose id appears in the activity's selection list get state 1.
 * Typing filters a fresh parse of that raw JSON by realname, clearing the field shows the full
 * list again, and notifyCheckList adds to or removes from the activity's selection list. The
 * title's right text sends the selection and a class list trimmed to selected students back as
 * JSON extras with result code 1.
 */
package com.cyvoria.yeyq.controller;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.AddTrainActivity;
import com.cyvoria.yeyq.activity.SearchRTrainActivity;
import com.cyvoria.yeyq.adapter.SearchTrainAdapter;
import com.cyvoria.yeyq.bean.StuClassBean;
import com.cyvoria.yeyq.bean.StudentS;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRTrainController  implements  View.OnClickListener{

    /**
     * Classes currently bound to the adapter; replaced on each notifyAdapter call.
     */
    private List<StuClassBean> mList=new ArrayList<StuClassBean>();
    /**
     * Parsed classes from the last non-empty initClass reply; these are the same bean objects that
     * were first shown, so state marks set on them persist.
     */
    private List<StuClassBean> mAllList=new ArrayList<StuClassBean>();
    private SearchTrainAdapter mAdapter;
    SearchRTrainActivity mActivity;
    /**
     * Raw data array from the server; search and resultList reparse it so their removals never
     * touch mAllList. It starts as an empty array, so both return nothing before classes load.
     */
    String mAllJsonString="[]";

    public SearchRTrainController(SearchRTrainActivity activity){
        mActivity = activity;
        mActivity.setOnClick(this);
        initView();

    }
    public void initView(){
        initClass();
        mActivity.getmEtSearch().addTextChangedListener(textWatcher);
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
            if (TextUtils.isEmpty(s.toString())) {
                //当搜索编辑框无编辑字符的时候
                mActivity.getmIvCleanEt().setVisibility(View.GONE);


                // addAll copies references only, so the state marks below land on the same beans
                // held in mAllList.
                List<StuClassBean> list = new ArrayList<StuClassBean>();
                list.addAll(mAllList);
                for (int i = 0; i <list.size() ; i++) {
                    for (int j = 0; j <list.get(i).user_infos.size() ; j++) {
                        for (StudentS studentS:mActivity.getmList()){
                            // A student counts as selected when its id equals the user_id of any
                            // entry in the activity's selection list.
                            if (list.get(i).user_infos.get(j).id.equals(studentS.user_id)){
                                list.get(i).user_infos.get(j).state=1;
                            }
                        }
                    }
                }
                notifyAdapter(list);

            }else{
                mActivity.getmIvCleanEt().setVisibility(View.VISIBLE);
                search(s.toString());
            }
        }
    };
    List<StuClassBean> searchlist =new ArrayList<StuClassBean>();

    public void search(String name){
        searchlist.clear();
        // Reparsing gives new beans on each call, so removing non-matching students cannot shrink
        // mAllList.
        searchlist = JSONArray.parseArray(mAllJsonString,StuClassBean.class);
        for (int i = 0; i <searchlist.size() ; i++) {
            for (int j = 0; j < searchlist.get(i).user_infos.size(); j++) {
                // j-- after a removal revisits the index the next student shifted into. Example:
                // names AB, CD, AX with query A remove CD at index 1, then recheck index 1, which
                // now holds AX.
                if (!searchlist.get(i).user_infos.get(j).realname.contains(name)) {
                        searchlist.get(i).user_infos.remove(j);
                        j--;
                }
            }
        }
        // A second pass marks the selected students among those remaining with state 1.
        for (int i = 0; i <searchlist.size() ; i++) {
            for (int j = 0; j < searchlist.get(i).user_infos.size(); j++) {
                if (searchlist.get(i).user_infos.get(j).realname.contains(name)) {
                    for (StudentS studentS:mActivity.getmList()){
                        if (searchlist.get(i).user_infos.get(j).id.equals(studentS.user_id)){
                            searchlist.get(i).user_infos.get(j).state=1;
                        }
                    }
                }else{
                    searchlist.get(i).user_infos.remove(j);
                    j--;
                }
            }
        }
        for (int i = 0; i <searchlist.size() ; i++) {
            // Classes left with no matching students are dropped, with i-- for the same index
            // shift.
            if (searchlist.get(i).user_infos==null||searchlist.get(i).user_infos.size()==0){
                searchlist.remove(i);
                i--;
            }
        }


        // Any match shows the list; no match shows the mLinResult view and hides the list.
        if (searchlist.size()!=0){
            mActivity.getmLinResult().setVisibility(View.GONE);
            mActivity.getmListView().setVisibility(View.VISIBLE);
            notifyAdapter(searchlist);
        }else{
            mActivity.getmLinResult().setVisibility(View.VISIBLE);
            mActivity.getmListView().setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_drawright:
                mActivity.getmEtSearch().setText("");
                break;
            case R.id.title_image_left_back:
                mActivity.finish();
                break;
            case R.id.title_right_text:
                // Both extras are JSON strings: list holds the activity's selected StudentS
                // entries, and resultlist holds the classes from resultList.
                Intent i = new Intent(mActivity, AddTrainActivity.class);
                LogUtil.LogE(SearchRTrainController.class, "---22 ---"+JSONArray.toJSONString(mActivity.getmList()));
                i.putExtra("list", JSONArray.toJSONString(mActivity.getmList()));
                i.putExtra("resultlist",JSONArray.toJSONString(resultList()));
                // Result code 1 with this intent goes back to the screen that started this one.
                mActivity.setResult(1,i);
                mActivity.finish();
                break;
        }

    }
    public List<StuClassBean> resultList(){
            // Returns a fresh parse of all classes trimmed to selected students: mark by id, drop
            // students with state 0, then drop empty classes. Example: a class with three
            // students, one of whom is in the selection list, comes back holding only that one.
            List<StuClassBean> result=JSONArray.parseArray(mAllJsonString,StuClassBean.class);
        for (int i = 0; i <result.size() ; i++) {
            for (int j = 0; j < result.get(i).user_infos.size(); j++) {
                for (StudentS studentS:mActivity.getmList()){
                    if (result.get(i).user_infos.get(j).id.equals(studentS.user_id)){
                        result.get(i).user_infos.get(j).state=1;
                    }
                }
            }
        }
        for (int i = 0; i <result.size() ; i++) {
            for (int j = 0; j < result.get(i).user_infos.size(); j++) {
                if (result.get(i).user_infos.get(j).state==0) {
                    result.get(i).user_infos.remove(j);
                    j--;
                }
            }
        }
        for (int i = 0; i <result.size() ; i++) {
            if (result.get(i).user_infos==null||result.get(i).user_infos.size()==0){
                result.remove(i);
                i--;
            }
        }
        LogUtil.LogE(SearchRTrainController.class,JSONArray.toJSONString(result));
        return result;
    }
        /*获取班级方法*/
    public void initClass(){
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("coach_id",CommonUtil.encode(mActivity.mCoachInfo.id));
        map.put("subject",CommonUtil.encode(mActivity.getmKemu()+""));
        XUtil.Post("http://appservice.example:8080/app//mobile/coach/coach_student_grid", map, new XCallBack.MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                String json  = CommonUtil.fromtoJson(result);
                LogUtil.LogE(AddExamController.class, json);
                try{
                    JSONObject object = JSON.parseObject(json,JSONObject.class);
                    List<StuClassBean>  list = JSONArray.parseArray(object.getString("data"),StuClassBean.class);
                    // Only a non-empty reply replaces mAllJsonString and mAllList, so an empty one
                    // keeps the previous data and just hides the list.
                    if (list.size()!=0){
                        mAllJsonString=object.getString("data");
                        mAllList=list;
                        for (int i = 0; i <list.size() ; i++) {
                            for (int j = 0; j <list.get(i).user_infos.size() ; j++) {
                                for (StudentS studentS:mActivity.getmList()){
                                    if (list.get(i).user_infos.get(j).id.equals(studentS.user_id)){
                                        list.get(i).user_infos.get(j).state=1;
                                    }
                                }
                            }
                        }
                        notifyAdapter(list);
                    }else{
                        mActivity.getmListView().setVisibility(View.GONE);
                    }
                    LogUtil.LogE(Class1FragmentController.class,object.getString("data"));

                }catch(Exception e){
                    // Missing data or bad JSON lands here and shows only the generic network
                    // toast.
                    CommonUtil.showToast(mActivity,R.string.toast_nohttp);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CommonUtil.showToast(mActivity,R.string.toast_nohttp);
            }
        });
    }

    public void notifyAdapter(List<StuClassBean> list){
        mList=list;
        mActivity.getmListView().setVisibility(View.VISIBLE);
        mAdapter=new SearchTrainAdapter(mList,mActivity);
        mActivity.getmListView().setAdapter(mAdapter);
    }
    public  void notifyCheckList(StudentS bean,int flag,String studentID){
        // flag 1 appends bean to the activity's selection list; any other flag removes entries
        // whose user_id equals studentID. The list belongs to the activity, and the right-text
        // click reads it back when sending the result.
        if (flag==1){

            mActivity.getmList().add(bean);
        }else{
            for (int i = 0; i <mActivity.getmList().size() ; i++) {
                if (mActivity.getmList().get(i).user_id.equals(studentID)){
                    mActivity.getmList().remove(i);
                }
            }
        }

    }
}
