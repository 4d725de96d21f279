/*
 * Binds a list of students to rows inside a fragment, and offers a per-row popup for pinning a
 * student and setting a stage from 1 to 5. getCount decides whether the list is empty and stores
 * that in isRefresh; getView then reads isRefresh to show either one placeholder row or the
 * student rows, so getCount must run before getView, as ListView does. A row's menu icon calls
 * showWindows, which builds a new popup and stores it in mPopupWindow. The popup's buttons call
 * top or updateClass, which POST to the server. On success they dismiss that popup and replace the
 * content frame with a fresh FirstFragment.
 */
package com.cyvoria.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.bean.StudentInfo;
import com.cyvoria.fragment.FirstFragment;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.Constans;
import com.cyvoria.yeyq.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FragmentStuAdapter extends BaseAdapter {

    /**
     * Host fragment that supplies the activity, resources and startActivity; the network callbacks
     * check its activity for null before doing anything.
     */
    Fragment mFragment;
    /**
     * Shared with the caller, not copied. The click listeners call mList.get(position) when
     * clicked, not when bound, so they act on whatever student is at that index by then.
     */
    List<StudentInfo> mList;
    /**
     * Passed on unchanged as the "num" argument of every FirstFragment this adapter creates after
     * a successful update.
     */
    int mState;
    /**
     * Written by getCount and read by getView; true means the list was empty and the single row is
     * a placeholder.
     */
    private boolean isRefresh = false;
    /**
     * Replaced on each showWindows call; the icon click handler and both network callbacks dismiss
     * or show whichever popup was built last.
     */
    PopupWindow mPopupWindow;

    public FragmentStuAdapter(Fragment fragment, List<StudentInfo> list, int state) {
        mFragment = fragment;
        mList = list;
        mState = state;
    }


    /**
     * An empty list still reports one row so the placeholder can appear: size 0 gives 1 with
     * isRefresh true, and size 3 gives 3 with isRefresh false.
     */
    @Override
    public int getCount() {
        if (mList.size() == 0) {
            isRefresh = true;
            return 1;
        } else {
            isRefresh = false;
            return mList.size();
        }

    }

    /**
     * Reads mList directly, so only positions below mList.size() are valid; the placeholder row of
     * an empty list has no item behind it.
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView through the ViewHolder in its tag, and sets every visibility and listener
     * on each bind because a recycled view keeps whatever the previous position left on it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_list_first, null);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.stu_pic);
            holder.isgone = (ImageView) convertView.findViewById(R.id.iv_isgone);
            holder.phone = (ImageView) convertView.findViewById(R.id.iv_phone);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.remark = (TextView) convertView.findViewById(R.id.tv_stu_remark);
            holder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
            holder.tvIsRefresh = (TextView) convertView.findViewById(R.id.tv_isRefresh);
            holder.relis = (RelativeLayout) convertView.findViewById(R.id.rel_is);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The placeholder row only swaps visibility and attaches no listeners, so old listeners on
        // a recycled view stay on the hidden controls.
        if (isRefresh) {
            holder.tvIsRefresh.setVisibility(View.VISIBLE);
            holder.relis.setVisibility(View.GONE);
        } else {
            holder.tvIsRefresh.setVisibility(View.GONE);
            holder.relis.setVisibility(View.VISIBLE);
            // An isTop of exactly 1 means pinned; any other value hides the pin marker.
            if (mList.get(position).getIsTop() == 1) {
                holder.iv_top.setVisibility(View.VISIBLE);
            } else {
                holder.iv_top.setVisibility(View.GONE);
            }

            // Both null and empty remarks show the "no remark yet" text.
            if (TextUtils.isEmpty(mList.get(position).getRemark())) {
                holder.remark.setText("暂无备注信息");
            } else {
                holder.remark.setText(mList.get(position).getRemark());
            }
            holder.name.setText(mList.get(position).getRealname());
            // ACTION_CALL dials straight away instead of opening the dialer, which requires the
            // CALL_PHONE permission on the platform.
            holder.phone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mList.get(position).getPhone()));
                    mFragment.startActivity(intent);
                }
            });

            ImageLoader.getInstance().displayImage(mList.get(position).getHeadPic(), holder.head, CommonUtil.optionsRound);
            // A final copy is needed because the anonymous listener cannot capture the non-final
            // local holder.
            final ViewHolder finalHolder = holder;
            holder.isgone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // showWindows must run first, because it creates the mPopupWindow used just
                    // below.
                    showWindows(position);
                    mPopupWindow.getContentView().measure(0, 0); // 先测量一下尺寸
                    mPopupWindow.getContentView()
                            .getMeasuredHeight(); // popupWindow高度

                    // xy[1] is the icon's top edge in screen pixels.
                    int[] xy = new int[2];
                    finalHolder.isgone.getLocationOnScreen(xy); // 在屏幕中的位置
                    int hight = CommonUtil.getScreenHight(mFragment.getActivity());

                    // If the icon sits in the upper half, the popup drops below it. With a 1920
                    // screen and the icon at 600, 960 < 1320, so it drops down, shifted by -17 and
                    // 10. At 1500, 960 < 420 fails, so the popup is anchored to the bottom right
                    // with a bottom offset of 420, and its lower edge lands at the icon's top.
                    if (hight / 2 < hight - xy[1]) {
                        mPopupWindow.showAsDropDown(finalHolder.isgone, -17, 10);
                    } else {
                        mPopupWindow.showAtLocation(finalHolder.isgone,
                                Gravity.RIGHT | Gravity.BOTTOM, 10,
                                hight - xy[1]);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Builds a new popup for the row at position. The pin button's label and icon depend on
     * whether this student is pinned and on how many students in the whole list are pinned, with
     * six as the limit.
     */
    public void showWindows(final int position) {
        mFragment.getActivity().getWindowManager();
        View layout = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.popuwindows_first, null);
        final TextView tvTop = (TextView) layout.findViewById(R.id.tv_top);
        TextView tvStage1 = (TextView) layout
                .findViewById(R.id.tv_stage1);
        TextView tvStage2 = (TextView) layout
                .findViewById(R.id.tv_stage2);
        TextView tvStage3 = (TextView) layout
                .findViewById(R.id.tv_stage3);
        TextView tvStage4 = (TextView) layout
                .findViewById(R.id.tv_stage4);
        TextView tvStage5 = (TextView) layout
                .findViewById(R.id.tv_stage5);
        // Counts pinned students across the entire list, not just visible rows.
        List<StudentInfo> topList = new ArrayList<StudentInfo>();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getIsTop() == 1) {
                topList.add(mList.get(i));
            }
        }
        // A pinned student is always offered unpinning, even when six or more are pinned.
        if (mList.get(position).getIsTop() == 1) {
            tvTop.setText("取消置顶");
            Drawable drawable = mFragment.getResources().getDrawable(
                    R.drawable.qxzd);
            // / 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tvTop.setCompoundDrawables(drawable, null, null, null);
            tvTop.setBackgroundDrawable(mFragment.getResources().getDrawable(
                    R.drawable.window_top));
        } else {
            // Example: with six students already pinned and this one not pinned, the button reads
            // "cannot pin" and gets the no_top background.
            if (topList.size() >= 6) {
                tvTop.setText("无法置顶");
                Drawable drawable = mFragment.getResources().getDrawable(
                        R.drawable.qxzd);
                // / 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tvTop.setCompoundDrawables(drawable, null, null, null);
                tvTop.setBackgroundDrawable(mFragment.getResources().getDrawable(
                        R.drawable.no_top));
            } else {
                if (mList.get(position).getIsTop() == 1) {
                    tvTop.setText("取消置顶");
                    Drawable drawable = mFragment.getResources().getDrawable(
                            R.drawable.qxzd);
                    // / 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    tvTop.setCompoundDrawables(drawable, null, null, null);
                    tvTop.setBackgroundDrawable(mFragment.getResources()
                            .getDrawable(R.drawable.window_top));
                } else {
                    // An unpinned student, when fewer than six are pinned, is offered pinning with
                    // the zd icon.
                    tvTop.setText("置顶");
                    Drawable drawable = mFragment.getResources().getDrawable(
                            R.drawable.zd);
                    // / 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    tvTop.setCompoundDrawables(drawable, null, null, null);
                    tvTop.setBackgroundDrawable(mFragment.getResources()
                            .getDrawable(R.drawable.window_top));
                }
            }
        }
        tvTop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The decision rests on the label text set above: the "cannot pin" label only
                // closes the popup, and any other label sends the toggle request.
                if ("无法置顶".equals(tvTop.getText().toString())) {
                    mPopupWindow.dismiss();
                } else {
                    top(mList.get(position));
                }
            }
        });

        // Each stage button sends its fixed stage number, 1 to 5, for the student currently at the
        // captured position.
        tvStage1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateClass(mList.get(position), 1, position);
            }
        });
        tvStage2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateClass(mList.get(position), 2, position);
            }
        });
        tvStage3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateClass(mList.get(position), 3, position);
            }
        });
        tvStage4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateClass(mList.get(position), 4, position);
            }
        });
        tvStage5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateClass(mList.get(position), 5, position);
            }
        });
        // The final true makes the popup focusable, so it takes key and touch focus away from the
        // list while open.
        mPopupWindow = new PopupWindow(layout,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setTouchable(true);

        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Returning false lets every touch reach the popup's own views as usual.
        mPopupWindow.setTouchInterceptor(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Giving the popup a background drawable lets outside touches and the back key dismiss it
        // on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    // 置顶
    public void top(StudentInfo studentInfo) {
        // Toggles the pin state on the server: the token from preferences, the phone and the new
        // state are each passed through CommonUtil.encode. A cache expiry of 0 keeps responses
        // from being cached.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        http.configCurrentHttpCacheExpiry(0);
        params.addBodyParameter(
                "token",
                CommonUtil.encode(SharedPreferencesUtil.getInstance(
                        mFragment.getActivity()).getString(Constans.COACH_TOKEN,
                        "")));
        params.addBodyParameter("phone", CommonUtil.encode(studentInfo.getPhone()));
        // isTop 0 sends "1" (pin), and any other value, 1 included, sends "0" (unpin).
        int type = 1;
        if (studentInfo.getIsTop() == 0) {
            type = 1;
        } else {
            type = 0;
        }
        params.addBodyParameter("top", CommonUtil.encode(type + ""));
        http.send(HttpRequest.HttpMethod.POST, "http://appservice.example:8080/app//mobile/student/topstudent", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // The response can arrive after the fragment has left its activity; in
                        // that case it is ignored.
                        if (mFragment.getActivity() == null) {
                            return;
                        }

                        CommonUtil.showToast(mFragment.getActivity(),
                                "网络连接异常");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (mFragment.getActivity() == null) {
                            return;
                        }
                        // A null result from fromtoJson ends handling silently, with no toast and
                        // the popup left open.
                        String result = CommonUtil.fromtoJson(arg0.result);
                        if (result != null) {
                            System.out.println(result);
                            JSONObject json = JSON.parseObject(result,
                                    JSONObject.class);
                            // The response must carry resultCode: getInteger yields null when it
                            // is absent, and the unboxing would throw.
                            int resultCode = json.getInteger("resultCode")
                                    .intValue();
                            String resultInfo = json.getString("resultInfo");

                            // On code 0 the list is refreshed by replacing the whole fragment in
                            // content_frame, rather than by changing mList, so the new
                            // FirstFragment reloads its data with the same state value.
                            if (resultCode == 0) {
                                mPopupWindow.dismiss();

                                FragmentManager fragmentManager = mFragment
                                        .getActivity()
                                        .getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager
                                        .beginTransaction();
                                FirstFragment fragment = new FirstFragment();
                                transaction
                                        .replace(R.id.content_frame, fragment);
                                Bundle bundle = new Bundle();
                                bundle.putInt("num", mState);
                                System.out.println(mState);
                                fragment.setArguments(bundle);
                                // Commits even after the activity has saved its state, avoiding
                                // IllegalStateException; such a transaction can be lost if the
                                // activity is restored.
                                transaction.commitAllowingStateLoss();
                            } else {
                                // Any non-zero code shows the server's resultInfo text and leaves
                                // the popup open.
                                CommonUtil.showToast(mFragment.getActivity(),
                                        resultInfo);
                            }
                        }
                    }

                });
    }


    /**
     * Sends the chosen stage, with the same encoded token and phone as top(). It handles the
     * response exactly as top() does: it dismisses the popup and rebuilds FirstFragment on code 0,
     * and otherwise shows resultInfo.
     */
    public void updateClass(StudentInfo studentInfo, int stage, int position) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        http.configCurrentHttpCacheExpiry(0);
        params.addBodyParameter(
                "token",
                CommonUtil.encode(SharedPreferencesUtil.getInstance(
                        mFragment.getActivity()).getString(Constans.COACH_TOKEN,
                        "")));
        params.addBodyParameter("phone", CommonUtil.encode(studentInfo.getPhone()));
        params.addBodyParameter("stage", CommonUtil.encode(stage + ""));

        // Cache expiry is set to 0 above, so each stage change goes to the server rather than
        // being served from the HTTP cache.
        http.send(HttpRequest.HttpMethod.POST, "http://appservice.example:8080/app//mobile/student/updateclass", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (mFragment.getActivity() == null) {
                            return;
                        }

                        CommonUtil.showToast(mFragment.getActivity(),
                                "网络连接异常");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Same guard as in top(): a callback that arrives after the fragment has
                        // left its activity does nothing.
                        if (mFragment.getActivity() == null) {
                            return;
                        }
                        String result = CommonUtil.fromtoJson(arg0.result);
                        if (result != null) {
                            System.out.println(result);
                            JSONObject json = JSON.parseObject(result,
                                    JSONObject.class);
                            int resultCode = json.getInteger("resultCode")
                                    .intValue();
                            String resultInfo = json.getString("resultInfo");

                            if (resultCode == 0) {
                                // The popup dismissed here is the latest one built by showWindows,
                                // which is the one whose stage button was pressed, unless another
                                // row's menu was opened in between.
                                mPopupWindow.dismiss();

                                FragmentManager fragmentManager = mFragment
                                        .getActivity()
                                        .getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager
                                        .beginTransaction();
                                FirstFragment fragment = new FirstFragment();
                                transaction
                                        .replace(R.id.content_frame, fragment);
                                Bundle bundle = new Bundle();
                                bundle.putInt("num", mState);
                                System.out.println(mState);
                                fragment.setArguments(bundle);
                                transaction.commitAllowingStateLoss();
                            } else {
                                CommonUtil.showToast(mFragment.getActivity(),
                                        resultInfo);
                            }
                        }
                    }

                });
    }

    /**
     * Caches one row's child views so findViewById runs only when the row is first inflated; it is
     * stored in and read back from the row view's tag.
     */
    class ViewHolder {
        ImageView head;
        TextView name;
        TextView remark;
        ImageView isgone;
        ImageView phone;
        /**
         * tvIsRefresh is the placeholder text shown for an empty list; relis holds the normal row
         * content and is hidden while the placeholder shows.
         */
        TextView tvIsRefresh;
        ImageView iv_top;
        RelativeLayout relis;
    }


}
