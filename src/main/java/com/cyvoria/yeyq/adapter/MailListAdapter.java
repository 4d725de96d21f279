/*
 * Lists phone contacts in a RecyclerView and lets the coach add one as a student under a chosen
 * course. The constructor starts an asynchronous course fetch into listCourse. Tapping a contact's
 * add icon either shows a toast for is_addstudent 2 or 3, or opens a dimmed popup listing the
 * fetched courses. Picking a course posts the contact to the server. On success the contact is
 * marked with is_addstudent 1, the list redraws, the whole list is saved as JSON under "mail", and
 * the popup closes. The context is taken from the parent in onCreateViewHolder and must be a
 * MailListActivity.
 */
package com.cyvoria.yeyq.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.MailListActivity;
import com.cyvoria.yeyq.bean.Course;
import com.cyvoria.yeyq.bean.Mail;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;

import org.xutils.x;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机联系人Adapter
 */
public class MailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setData, addDatas and clear modify this list in place, so they also change the list the
     * caller passed in.
     */
    private List<Mail> mList;
    /**
     * This field is null until loadCourses succeeds. The add popup opens only when the list is
     * non-null and non-empty.
     */
    private List<Course> listCourse;
    /**
     * The context stays null until the first onCreateViewHolder, which is why loadCourses shows
     * its toasts through the application context instead.
     */
    private Context mContext;

    /**
     * The course request starts here. If the user taps add before the response arrives, listCourse
     * is still null and no popup opens.
     */
    public MailListAdapter(List<Mail> list) {
        this.mList = list;
        loadCourses();
    }

    public void setData(List<Mail> datas) {
        mList.clear();
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    public void addDatas(List<Mail> datas) {
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    OnClickSelectItemListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This captures the context used by the click handlers and toasts. The handlers cast it to
        // MailListActivity.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_item, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder mHolder = (ViewHolder) holder;
        // Stores the bound contact on the holder. The click handler below reads the same Mail
        // object through the final local.
        mHolder.mMail = mList.get(position);
        final Mail mail = mHolder.mMail;
        mHolder.mTvPhone.setText("手机: " + mail.phone);
        mHolder.mTvName.setText(mail.name);

        // A state of 0 hides mIvIc, and any other value shows it. The same state is sent to the
        // server as is_active.
        if (mail.state == 0) {
            mHolder.mIvIc.setVisibility(View.GONE);
        } else {
            mHolder.mIvIc.setVisibility(View.VISIBLE);
        }

        // Only is_addstudent 1 replaces the add icon with the mTvState text. Values such as 0, 2
        // and 3 keep the icon, and its click handler decides what those values do.
        if (mail.is_addstudent != 1) {
            mHolder.mIvAdd.setVisibility(View.VISIBLE);
            mHolder.mTvState.setVisibility(View.GONE);
        } else {
            mHolder.mIvAdd.setVisibility(View.GONE);
            mHolder.mTvState.setVisibility(View.VISIBLE);
        }

        // The last row hides its bottom separator.
        if (position == mList.size() - 1) {
            mHolder.mVLin.setVisibility(View.GONE);
        } else {
            mHolder.mVLin.setVisibility(View.VISIBLE);
        }

        mHolder.mIvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // is_addstudent 2 and 3 each show a toast and stop there. Any other value goes on
                // to open the course popup.
                if (mail.is_addstudent == 2) {
                    CommonUtil.showToast(mContext, "该学员已分配给其他教练");
                } else if (mail.is_addstudent == 3) {
                    CommonUtil.showToast(mContext, "请联系培训组分配");
                } else {
                    final MailListActivity activity = (MailListActivity) mContext;
                    View view = LayoutInflater.from(activity).inflate(R.layout.select_class, null);
                    // The popup is three quarters of the screen wide, dividing first: 1080/4*3
                    // gives 810, while 1079/4*3 gives 807. The true argument makes the popup
                    // focusable.
                    final PopupWindow popupWindow = new PopupWindow(view, CommonUtil.getScreenWidth(activity) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    ListView listView = (ListView) view.findViewById(R.id.listview);
                    popupWindow.setTouchable(true);
                    popupWindow.setAnimationStyle(R.style.popWindow_animation);
                    // The window is dimmed to half alpha while the popup is shown. onDismiss
                    // restores full alpha, and the else branch below restores it at once when no
                    // popup is shown.
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    activity.getWindow().setAttributes(lp);
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                            // 这里如果返回true的话，touch事件将被拦截
                            // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                        }
                    });
                    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                            lp.alpha = 1f;
                            activity.getWindow().setAttributes(lp);
                        }
                    });
                    // The popup is shown only when courses have been loaded. Otherwise the dimming
                    // is undone straight away.
                    if (listCourse != null && listCourse.size() != 0) {
                        listView.setAdapter(new AddStuClassAdapter(mContext, listCourse));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int coursePosition, long id) {
                                // Each field is encoded with CommonUtil.encode. The contact comes
                                // from the position captured at bind time, and the course comes
                                // from the tapped item's coursePosition.
                                Map<String, Object> map = new HashMap<>();
                                map.put("coach_id", CommonUtil.encode(activity.mCoachInfo.id));
                                map.put("user_name", CommonUtil.encode(mList.get(position).name));
                                map.put("user_phone", CommonUtil.encode(mList.get(position).phone));
                                map.put("course_id", CommonUtil.encode(listCourse.get(coursePosition).value));
                                map.put("is_active", CommonUtil.encode("" + mail.state));
                                String url = "http://appservice.example:8080/app//mobile/coach/getImpUsers";
                                XUtil.Post(url, map, new XCallBack.MyCallBack<String>() {
                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        super.onError(ex, isOnCallback);
                                        CommonUtil.showToast(mContext, "网络异常");
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        super.onSuccess(result);
                                        // The reply is passed through CommonUtil.fromtoJson before
                                        // parsing. A nonzero resultCode leaves the popup open
                                        // without a message. A parse failure, or a missing
                                        // resultCode that fails to unbox, is caught and shows the
                                        // network toast.
                                        String json = CommonUtil.fromtoJson(result);
                                        try {
                                            JSONObject response = JSON.parseObject(json);
                                            int resultCode = response.getInteger("resultCode");
                                            if (resultCode == 0) {
                                                // The contact is marked as added, the list is
                                                // redrawn so that row shows the state text instead
                                                // of the add icon, and the entire contact list is
                                                // saved under the key "mail".
                                                mList.get(position).is_addstudent = 1;
                                                notifyDataSetChanged();
                                                SharedPreferencesUtil.getInstance().putString("mail",
                                                        JSONArray.toJSONString(mList));
                                                popupWindow.dismiss();
                                            }
                                        } catch (Exception e) {
                                            CommonUtil.showToast(mContext, "网络异常");
                                        }
                                    }
                                });
                            }
                        });
                        popupWindow.showAtLocation(mHolder.mIvAdd, Gravity.CENTER, 0, 0);
                    } else {
                        lp.alpha = 1f;
                        activity.getWindow().setAttributes(lp);
                    }
                }
            }
        });
    }


    /**
     * Posts with no parameters. On resultCode 0 it replaces listCourse with the "data" array
     * parsed as Course objects, and on any other code it leaves listCourse unchanged. Toasts use
     * the application context because mContext may still be null when this runs from the
     * constructor.
     */
    public void loadCourses() {
        String url = "http://appservice.example:8080/app//mobile/coach/getcourse_info_fzy";
        XUtil.Post(url, null, new XCallBack.MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                String json = CommonUtil.fromtoJson(result);
                try {
                    JSONObject response = JSON.parseObject(json);
                    int resultCode = response.getInteger("resultCode");
                    if (resultCode == 0) {
                        String data = response.getString("data");
                        listCourse = JSONArray.parseArray(data, Course.class);
                    }
                } catch (Exception e) {
                    CommonUtil.showToast(x.app(), "网络异常");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CommonUtil.showToast(x.app(), "网络异常");
            }
        });
    }

    /**
     * Stores the item-selection callback in the listener field.
     */
    public void setDDOnClickSelectItemListener(OnClickSelectItemListener listener) {
        this.listener = listener;
    }

    public interface OnClickSelectItemListener {
        public void OnOclickItem(int position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the contact row's child views once, when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mTvPhone;
        public TextView mTvName;
        public TextView mTvState;
        public Mail mMail;
        public ImageView mIvAdd;
        public ImageView mIvIc;
        public View mVLin;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTvName = (TextView) view.findViewById(R.id.mail_name);
            mTvPhone = (TextView) view.findViewById(R.id.mail_phone);
            mIvAdd = (ImageView) view.findViewById(R.id.add_mail);
            mIvIc = (ImageView) view.findViewById(R.id.log_ic);
            mTvState = (TextView) view.findViewById(R.id.mail_state);
            mVLin = view.findViewById(R.id.bottom_l);
        }
    }
}
