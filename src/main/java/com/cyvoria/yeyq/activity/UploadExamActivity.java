/*
 * Reports exam results. initView reads a JSON list of students and an exam id from the launching
 * intent. The image picked from the camera, the album or another screen is then passed to
 * UploadExamController2.uploadExam. The controller is built in onCreate once the layout is set,
 * and getmController exposes it alongside the list view and the parsed students.
 */
package com.cyvoria.yeyq.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.bean.StudentS;
import com.cyvoria.yeyq.controller.UploadExamController2;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SelectPicturePopupWindowUtils;
import com.cyvoria.yeyq.Constans;

import java.util.List;

/**
 * 上传考试结果
 */

public class UploadExamActivity extends BaseActivity {

    private UploadExamController2 mController;
    /**
     * Starts empty. initView replaces it with the exam_ids extra, which becomes null if the intent
     * lacks that key.
     */
    public String exam_id = "";
    private ListView mListView;
    private List<StudentS> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        mController = new UploadExamController2(this);
    }

    @Override
    public void setOnClick(View.OnClickListener lis) {
        super.setOnClick(lis);
    }

    @Override
    public void initView() {
        mTvTitle.setText("考试结果上报");
        mTvRightTitle.setText("提交");
        mTvRightTitle.setVisibility(View.VISIBLE);
        mTvRightTitle.setTextColor(getResources().getColor(R.color.white));
        mListView = (ListView) findViewById(R.id.listview);
        if(getIntent() != null){
            // The key extra is parsed as a JSON array of StudentS. Each parsed student then has
            // state set to 2, whatever value the JSON held.
            mList = JSONArray.parseArray(getIntent().getStringExtra("key"), StudentS.class);
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).state = 2;
            }
            exam_id = getIntent().getStringExtra("exam_ids");
        }
    }

    public List<StudentS> getmList() {
        return mList;
    }

    public ListView getmListView() {
        return mListView;
    }

    public UploadExamController2 getmController() {
        return mController;
    }


    /**
     * All three request codes pass a local image path to uploadExam. A null or empty path is
     * dropped silently, and a cancelled camera uploads nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch ignores the returned intent and reads the path from the shared
        // Constans.uri, so that uri must be set before the camera is launched.
        if(requestCode == SelectPicturePopupWindowUtils.REQUEST_CODE_CAMERA && resultCode == RESULT_OK){//拍照
            String imagePath = CommonUtil.getImagePathFromUri(Constans.uri, this);
            if(!TextUtils.isEmpty(imagePath)){
                mController.uploadExam(imagePath);
            }
        }else if(requestCode == SelectPicturePopupWindowUtils.REQUEST_CODE_ALBUM){
            if(data != null){
                Uri uri = data.getData();
                String imagePath = CommonUtil.getImagePathFromUri(uri, this);
                if(!TextUtils.isEmpty(imagePath)){
                    mController.uploadExam(imagePath);
                }
            }
        }else if(requestCode == 150){
            if(data != null){
                String imagePath = data.getStringExtra("image");
                if(!TextUtils.isEmpty(imagePath)){
                    mController.uploadExam(imagePath);
                }
            }

        }
    }
}
