/*
 * Runs a screen for recording exam results: it lists the activity's students with pass/fail
 * toggles, posts all results to the server and uploads a photo for a passed student. The
 * constructor makes this object the activity's click handler and installs UpdateAdapter on its
 * list. Switching a row's toggle on marks that student as passed (state 1), stores their user_id
 * in userid and shows a popup offering camera or album. uploadExam sends a file tagged with that
 * userid, so it relies on a toggle having set userid first. The state field links the popup
 * buttons to its dismiss listener, and closing the popup without a choice switches the toggle back
 * off.
 */
package com.cyvoria.yeyq.controller;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.UploadExamActivity;
import com.cyvoria.yeyq.bean.StudentS;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.Constans;
import com.cyvoria.yeyq.utils.LogUtil;
import com.cyvoria.yeyq.utils.SelectPicturePopupWindowUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UploadExamController2 implements View.OnClickListener{
    /**
     * Set to 1 by the camera and album buttons just before they dismiss the popup, so the dismiss
     * listener can tell a choice was made; that listener resets it to 0 for the next popup.
     */
    public int state = 0;
    /**
     * Created on the first uploadWindows call and then reused for every later row.
     */
    PopupWindow mCameraPop;
    UploadExamActivity mActivity;
    TextView camera,album;
    /**
     * Registers itself as the activity's click handler before the list adapter is installed.
     */
    public UploadExamController2(UploadExamActivity activity) {
        this.mActivity = activity;
        mActivity.setOnClick(this);
        initView();
    }

    public void initView() {
        mActivity.getmListView().setAdapter(new UpdateAdapter(mActivity));
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen; the right title text submits every student's current
        // state in one request.
        switch (v.getId()) {
            case R.id.title_image_left_back:
                mActivity.finish();
                break;
            case R.id.title_right_text:
                Map<String,Object> map = new HashMap<>();
                map.put("exam_id", CommonUtil.encode(mActivity.exam_id));
                // Builds "user_id:user_name:state," per student with a trailing comma, e.g. ids 5
                // and 7 with states 1 and 2 give "5:A:1,7:B:2,"; an empty list sends an empty
                // string.
                String userinfo = "";
                for (StudentS s : mActivity.getmList()){
                    userinfo+=s.user_id+":"+s.user_name+":"+s.state+",";
                }
                map.put("user_infos",CommonUtil.encode(userinfo));
                XUtil.Post("http://appservice.example:8080/app//mobile/coach/exam_update", map, new XCallBack.MyCallBack<String>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        CommonUtil.showToast(UploadExamController2.this.mActivity, R.string.toast_nohttp);
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        LogUtil.LogE(StudentDetailController.class,result);
                        try {
                            // The raw response goes through CommonUtil.fromtoJson before parsing;
                            // an empty result is treated like a network failure.
                            String json = CommonUtil.fromtoJson(result);
                            LogUtil.LogE(StudentDetailController.class, json);
                            if (!TextUtils.isEmpty(json)){
                                JSONObject object = JSON.parseObject(json);
                                // A missing resultCode yields a null Integer, which throws on
                                // unboxing and lands in the catch below.
                                int code = object.getInteger("resultCode");
                                String resultInfo = object.getString("resultInfo");
                                // Code 0 sets AddExamController.EXAMLIST and closes the screen;
                                // any other code shows the server's resultInfo and stays.
                                if (code == 0){
                                    CommonUtil.showToast(mActivity,resultInfo);
                                    AddExamController.EXAMLIST = true;
                                    mActivity.finish();
                                }else{
                                    CommonUtil.showToast(mActivity,resultInfo);
                                }
                            }else{
                                CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                            }
                        }catch (Exception e){
                            CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                        }
                    }
                });
                break;
        }
    }

    /**
     * user_id of the student whose toggle was most recently switched on; uploadExam reads it.
     */
    public String userid;
    /**
     * The views are inflated once, but the listeners are attached again on every call so that the
     * dismiss listener acts on the toggle of the row that opened the popup.
     */
    public void uploadWindows(final ToggleButton mTogg) {
        if (mCameraPop == null){
            View view = LayoutInflater.from(mActivity).inflate(R.layout.ks_pass_window, null);
            // Popup is 100 px narrower than the screen, wraps its content in height and is
            // focusable.
            mCameraPop = new PopupWindow(view, CommonUtil.getScreenWidth(mActivity) - 100,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            camera = (TextView) view.findViewById(R.id.window_amera);
            album = (TextView) view.findViewById(R.id.window_album);
        }

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.requestPermission(Manifest.permission.CAMERA);
                // The MediaStore entry the camera should write into is kept in the shared
                // Constans.uri so the capture target stays reachable after this listener returns.
                Constans.uri = createImagePathUri(mActivity);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //调用系统相机应用程序，并且把拍到的照片放到目标Uri当中
                Intent intent_camera = mActivity.getPackageManager().getLaunchIntentForPackage("com.android.camera");
                // Targets the com.android.camera package only when it is installed; otherwise any
                // app that handles ACTION_IMAGE_CAPTURE may answer.
                if (intent_camera != null){
                    intent.setPackage("com.android.camera");
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Constans.uri);
                mActivity.startActivityForResult(intent, SelectPicturePopupWindowUtils.REQUEST_CODE_CAMERA);
                state = 1;
                mCameraPop.dismiss();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("image/*");
                // setAction replaces ACTION_OPEN_DOCUMENT, so the chooser actually wraps an
                // ACTION_GET_CONTENT request for images.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                Intent wrapperIntent = Intent.createChooser(intent, null);
                mActivity.startActivityForResult(wrapperIntent, SelectPicturePopupWindowUtils.REQUEST_CODE_ALBUM);
                state = 1;
                mCameraPop.dismiss();
            }
        });
        mCameraPop.setTouchable(true);
        mCameraPop.setAnimationStyle(R.style.popWindow_animation);
        // Dims the activity window to half opacity while the popup shows; the dismiss listener
        // restores it to 1.0.
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.5f;
        mActivity.getWindow().setAttributes(params);
        mCameraPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mCameraPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // On older Android versions a background drawable is needed for outside touches and the
        // back key to dismiss the popup.
        mCameraPop.setBackgroundDrawable(new BitmapDrawable());
        mCameraPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mActivity.getWindow()
                        .getAttributes();
                params.alpha = 1.0f;
                mActivity.getWindow().setAttributes(params);
                // closed without choosing a picture: revert the toggle
                if (state == 0){
                    mTogg.setChecked(false);
                }else{
                    state = 0;
                }
            }
        });
    }

    /**
     * Inserts an empty JPEG row into MediaStore and returns its content Uri, or whatever insert
     * returns if the resolver refuses the row.
     */
    public static Uri createImagePathUri(Context context) {
        Uri imageFilePath;
        String status = Environment.getExternalStorageState();
        SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        long time = System.currentTimeMillis();
        // Display name is the current time as yyyyMMdd_HHmmss, so two calls within the same second
        // produce rows with the same name.
        String imageName = timeFormatter.format(new Date(time));
        // ContentValues是我们希望这条记录被创建时包含的数据信息
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
            imageFilePath = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            imageFilePath = context.getContentResolver().insert(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        }
        return imageFilePath;
    }

    /**
     * Reads mActivity.getmList() on every call and caches nothing, so the rows always reflect the
     * activity's current list.
     */
    private class UpdateAdapter extends BaseAdapter {
        Context mContext;

        public UpdateAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mActivity.getmList().size();
        }

        @Override
        public Object getItem(int position) {
            return mActivity.getmList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_exam_pass, null);
                holder.mIvHead = (ImageView) view.findViewById(R.id.head);
                holder.mIvKsNum = (ImageView) view.findViewById(R.id.tag);
                holder.mTvName = (TextView) view.findViewById(R.id.name);
                holder.mTvTogg = (TextView) view.findViewById(R.id.tag_togg);
                holder.mTogg = (ToggleButton) view.findViewById(R.id.mTogBtn);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The old listener is removed before setChecked; otherwise restoring a recycled row's
            // state would fire the previous row's listener, opening the popup or changing another
            // student's state.
            holder.mTogg.setOnCheckedChangeListener(null);
            holder.mTogg.setChecked(mActivity.getmList().get(position).state == 1);
            holder.mTvTogg.setText(mActivity.getmList().get(position).state == 1 ? "通过" : "未通过");
            holder.mTvName.setText(mActivity.getmList().get(position).user_name);
            // Stage "0" selects one tag image and any other value selects the other; a null
            // exam_stage throws here.
            if (mActivity.getmList().get(position).exam_stage.equals("0")) {
                holder.mIvKsNum.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ks_botton));
            } else {
                holder.mIvKsNum.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ks_bk_botton));
            }
            ImageLoader.getInstance().displayImage(mActivity.getmList().get(position).head_pic,
                    holder.mIvHead, CommonUtil.roundImage());
            holder.mTogg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // uploadWindows must run before showAtLocation because it creates mCameraPop
                    // on first use; the student is marked passed before the photo choice, and the
                    // dismiss listener undoes it if no choice is made.
                    if (isChecked) {
                        holder.mTvTogg.setText("通过");
                        userid = mActivity.getmList().get(position).user_id;
                        uploadWindows(holder.mTogg);
                        mActivity.getmList().get(position).state = 1;
                        mCameraPop.showAtLocation(mActivity.getmListView(), Gravity.CENTER, 0, 0);
                    } else {
                        // State 2 is what a switched-off toggle sends to the server in the submit
                        // request.
                        mActivity.getmList().get(position).state = 2;
                        holder.mTvTogg.setText("未通过");
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView mIvHead;
            ImageView mIvKsNum;
            TextView mTvName,mTvTogg;
            ToggleButton mTogg;
        }
    }

    /**
     * Sends a multipart POST with the file as "headpic" plus the encoded exam_id and the userid
     * set by the last toggle switched on.
     */
    public void uploadExam(String path) {
        RequestParams params = new RequestParams("http://appservice.example:8080/app//mobile/coach/exam_uphead");
        params.setMultipart(true);
        params.addBodyParameter("headpic", new File(path));
        params.addBodyParameter("exam_id", CommonUtil.encode(mActivity.exam_id));
        params.addBodyParameter("user_id", CommonUtil.encode(userid));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String json = CommonUtil.fromtoJson(result);
                LogUtil.LogE(UploadExamController2.class,json);
                try {
                    JSONObject object = JSON.parseObject(json, JSONObject.class);
                    String resultInfo = object.getString("resultInfo");
                    int code = object.getInteger("resultCode");
                    // Both outcomes show the server's resultInfo; a response that fails to parse
                    // shows the network toast instead.
                    if (code == 0) {
                        CommonUtil.showToast(mActivity, resultInfo);
                    }else{
                        CommonUtil.showToast(mActivity,resultInfo);
                    }
                } catch (Exception e) {
                    CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
                // Every error, HTTP or not, ends in a long toast with the exception message, shown
                // through the application context.
                Toast.makeText(x.app(),
                        ex.getMessage(),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
