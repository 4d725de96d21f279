/*
 * Builds popup pickers on PopupWindow and WheelView: a half-hour start/end time range, province
 * then city, DriverSchool then training site, and car type. It also builds a centred confirm popup
 * and two converters between the compact "08001000" slot form and "08:00-10:00". Every picker
 * follows one pattern: build String label lists, bind them to wheels through
 * CuctomArrayWheelAdapter, rebuild that adapter each time a scroll ends, dim the activity window
 * until dismissal, and on ok write the choice into the target TextView. The three list pickers
 * also put a fresh TempRegisterBean on the view as its tag (the city picker only when the city
 * changed), update the optional bean, and call okListener before dismissing. Pickers are returned
 * unshown for the caller to show, while showNormalPop shows itself.
 */
package com.cyvoria.yeyq.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.bean.CarType;
import com.cyvoria.yeyq.bean.City;
import com.cyvoria.yeyq.bean.DriverSchool;
import com.cyvoria.yeyq.bean.Province;
import com.cyvoria.yeyq.bean.TempRegisterBean;
import com.cyvoria.yeyq.bean.TrainingSite;
import com.wheelview.OnWheelScrollListener;
import com.wheelview.WheelView;
import com.wheelview.adapter.CuctomArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static methods and no fields, so nothing is shared between calls; each popup's state lives
 * in the final locals that its own listeners capture.
 */
public class ContextTools {

    /**
     * Builds a two-wheel start/end picker over half-hour labels, preselected from the current text
     * of time, and returns it unshown. Confirming writes "start-end" back into that same TextView,
     * so the next call opens on the last choice.
     */
    public static PopupWindow showTrainPopupWindow(final Activity activity, final TextView time) {

        final List<String> list = new ArrayList<String>();
        // Makes 48 entries, two per hour: index i is hour i/2, with minute 00 or 30 chosen by i%2.
        // Index 17 gives hour 8, minute 30, so the label is "08:30", and the last index, 47, gives
        // "23:30".
        for (int i = 0; i < 24 * 2; i++) {
            int hours = i / 2;
            int mins = i % 2;
            String time1 = "";
            // Pads one-digit hours so every label has five characters, the same "HH:mm" shape that
            // trainTimeSlotFormat produces.
            if (hours < 10) {
                time1 += "0";
            }
            time1 += hours;
            time1 += ":";
            time1 += mins == 0 ? "00" : "30";
            list.add(time1);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.windows_train_time, null);
        TextView clean = (TextView) view.findViewById(R.id.clean);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        final WheelView layStart = (WheelView) view.findViewById(R.id.lay_start);
        final WheelView layEnd = (WheelView) view.findViewById(R.id.lay_end);
        layStart.setDrawShadows(false);
        layEnd.setDrawShadows(false);
        // Text such as "08:00-10:00" splits into two parts. Empty text, or any text that does not
        // split into exactly two parts, leaves both wheels at index 0.
        String value = time.getText().toString();
        String[] split = value.split("-");
        int startItem = 0;
        int endItem = 0;
        String stime = "00:00";
        String etime = "00:00";
        if (split != null && split.length == 2) {
            stime = split[0];
            etime = split[1];
            // One pass sets both indexes. A part that matches no label leaves its index at 0.
            for (int i = 0; i < list.size(); i++) {
                if (stime.equals(list.get(i))) {
                    startItem = i;
                }
                if (etime.equals(list.get(i))) {
                    endItem = i;
                }
            }
        }
        // Each adapter gets the same shared label list plus the preselected label text.
        CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter1 = new CuctomArrayWheelAdapter<String>(activity, list, stime);
        layStart.setViewAdapter(cuctomArrayWheelAdapter1);

        CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter2 = new CuctomArrayWheelAdapter<String>(activity, list, etime);
        layEnd.setViewAdapter(cuctomArrayWheelAdapter2);

        layStart.setCurrentItem(startItem);
        layEnd.setCurrentItem(endItem);


        layStart.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // When a scroll ends, a new adapter is built with the label now under the wheel.
                // The position read before the swap is then set again, so the wheel stays where
                // the user left it.
                int currentItem = wheel.getCurrentItem();
                CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter1 = new CuctomArrayWheelAdapter<String>(activity, list, list.get(currentItem));
                layStart.setViewAdapter(cuctomArrayWheelAdapter1);
                layStart.setCurrentItem(currentItem);
            }
        });

        layEnd.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = wheel.getCurrentItem();
                CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter1 = new CuctomArrayWheelAdapter<String>(activity, list, list.get(currentItem));
                layEnd.setViewAdapter(cuctomArrayWheelAdapter1);
                layEnd.setCurrentItem(currentItem);
            }
        });

        // Full screen width, 200dp converted to pixels for the height, and focusable set to true.
        final PopupWindow mPopupWindow = new PopupWindow(view, CommonUtil.getScreenWidth(activity),
                CommonUtil.dip2px(activity, 200), true);
        mPopupWindow.setTouchable(true);
        // Dims the activity window as soon as the picker is built, before the caller shows it.
        // Only the dismiss listener below sets alpha back to 1, so a picker that is built but
        // never shown and dismissed leaves the activity dimmed.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.4f;
        activity.getWindow().setAttributes(params);
        // Returning false means no touch is intercepted; PopupWindow handles every touch as usual.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Gives the popup a non-null background, which PopupWindow uses for its outside-touch and
        // back-key handling. Every dismissal path, including cancel and ok, ends in the listener
        // below.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses, so time keeps its previous text.
                mPopupWindow.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int startItem = layStart.getCurrentItem();
                int endItem = layEnd.getCurrentItem();
                // Positions are read at click time. Equal or reversed positions show a toast and
                // keep the popup open. Example: 08:00 (index 16) to 08:00 is rejected, while 08:00
                // to 08:30 (index 17) is accepted.
                if (startItem >= endItem) {
                    CommonUtil.showToast(activity, "开始时间应早与结束时间");
                    return;
                }
                // Written in the same "start-end" form that the constructor parses, so reopening
                // preselects exactly these two labels.
                time.setText(list.get(startItem) + "-" + list.get(endItem));
                mPopupWindow.dismiss();
            }
        });
        return mPopupWindow;
    }

    /**
     * Cuts an eight-character slot such as "08001000" into four two-character pieces, giving
     * "08:00-10:00". Null, empty, or any other length returns "". Only the length is checked, so
     * any eight characters are cut the same way.
     */
    public static String trainTimeSlotFormat(String trainTimeSlot) {
        if (TextUtils.isEmpty(trainTimeSlot)) {
            return "";
        }
        String slot = "";
        if (trainTimeSlot.length() == 8) {
            String substring1 = trainTimeSlot.substring(0, 2);
            String substring2 = trainTimeSlot.substring(2, 4);
            String substring3 = trainTimeSlot.substring(4, 6);
            String substring4 = trainTimeSlot.substring(6, 8);

            slot = substring1 + ":" + substring2 + "-" + substring3 + ":" + substring4;

        }
        return slot;
    }

    /**
     * Undoes trainTimeSlotFormat: an eleven-character string such as "08:00-10:00" loses every ':'
     * and '-', giving "08001000". Null, empty, or any other length returns "". As regular
     * expressions, ":" and "-" match only themselves, and only the length is checked, not where
     * the separators sit.
     */
    public static String trainTimeSlotCancelFormat(String trainTimeSlot) {
        if (TextUtils.isEmpty(trainTimeSlot)) {
            return "";
        }
        String slot = "";
        if (trainTimeSlot.length() == 11) {
            slot = trainTimeSlot.replaceAll(":", "");
            slot = slot.replaceAll("-", "");
        }
        return slot;
    }

    /**
     * The name at index, or null when the list is shorter: a province without cities or a school
     * without training sites leaves its wheel empty.
     */
    private static String itemAt(List<String> list, int index){
        return index < list.size() ? list.get(index) : null;
    }

    /**
     * Keeps the order of province.city, so position n on the city wheel is element n of that list.
     * A null province or a null city list gives an empty list rather than null.
     */
    private static List<String> getCityList(Province province){
        List<String> cityList = new ArrayList<String>();
        if(province != null && province.city != null){
            for(City city:province.city){
                cityList.add(city.label);
            }
        }
        return cityList;
    }

    /**
     * Builds a province/city picker and returns it unshown. It returns null only when list is
     * null or empty. The province is written to tempRegisterBean but never to textView, which
     * receives the city label.
     */
    public static PopupWindow showCityPopupWindow(final Activity activity, final TextView textView,
                                                  final TextView otherTextView,
                                                  final List<Province> list, final TempRegisterBean tempRegisterBean,
                                                  final View.OnClickListener okListener){

        // Returns before anything is inflated, which guarantees provinceList has an element at
        // index 0 further down.
        if(list == null || list.size() == 0){
            return null;
        }
        // Both lists are final because the listeners capture them. cityList is refilled in place
        // on each province change, so every holder of this one list sees the current province's
        // cities.
        final List<String> provinceList = new ArrayList<String>();
        final List<String> cityList = new ArrayList<String>();
        int startItem = 0;
        int endItem = 0;
        // startItem stays 0, so the loop adds every province name but loads cities only for the
        // first province, which is where the province wheel starts.
        for(int i=0,size=list.size();i<size;i++){
            Province province = list.get(i);
            provinceList.add(province.province);
            if(startItem == i){
                cityList.addAll(getCityList(province));
            }
        }


        View view = LayoutInflater.from(activity).inflate(R.layout.windows_pop_normal, null);
        TextView clean = (TextView) view.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        final WheelView layStart = (WheelView) view.findViewById(R.id.lay_start);
        final WheelView layEnd = (WheelView) view.findViewById(R.id.lay_end);
        layStart.setDrawShadows(false);
        layEnd.setDrawShadows(false);

        CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter1 = new CuctomArrayWheelAdapter<String>(activity, provinceList, provinceList.get(startItem));
        layStart.setViewAdapter(cuctomArrayWheelAdapter1);

        // itemAt stops an empty cityList from throwing here when the first province has no cities.
        CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter2 = new CuctomArrayWheelAdapter<String>(activity, cityList, itemAt(cityList, endItem));
        layEnd.setViewAdapter(cuctomArrayWheelAdapter2);

        layStart.setCurrentItem(startItem);
        layEnd.setCurrentItem(endItem);


        layStart.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Order matters: cityList is refilled for the province now under the wheel before
                // the city adapter is rebuilt. The city wheel then goes back to 0 because the old
                // city position may not exist in the new list. Example: moving from position 7 of
                // a ten-city province to a three-city province resets the city wheel to its first
                // city.
                int currentItem = wheel.getCurrentItem();
                cityList.clear();
                cityList.addAll(getCityList(list.get(currentItem)));
                CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter1 = new CuctomArrayWheelAdapter<String>(activity, provinceList, provinceList.get(currentItem));
                layStart.setViewAdapter(cuctomArrayWheelAdapter1);
                layStart.setCurrentItem(currentItem);
                CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter2 = new CuctomArrayWheelAdapter<String>(activity, cityList,itemAt(cityList, 0));
                layEnd.setViewAdapter(cuctomArrayWheelAdapter2);
                layEnd.setCurrentItem(0);
            }
        });

        layEnd.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = wheel.getCurrentItem();
                // itemAt guards the label lookup here as well; an empty cityList gives a null
                // label.
                CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter1 = new CuctomArrayWheelAdapter<String>(activity, cityList, itemAt(cityList, currentItem));
                layEnd.setViewAdapter(cuctomArrayWheelAdapter1);
                layEnd.setCurrentItem(currentItem);
            }
        });

        final PopupWindow mPopupWindow = new PopupWindow(view, CommonUtil.getScreenWidth(activity),
                CommonUtil.dip2px(activity, 200), true);
        mPopupWindow.setTouchable(true);

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.4f;
        activity.getWindow().setAttributes(params);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A province without cities cannot be confirmed: the click returns and the popup
                // stays open.
                if(cityList.isEmpty()){
                    return;
                }
                int startItem = layStart.getCurrentItem();
                int endItem = layEnd.getCurrentItem();

                // Example: the bean holds city "A" and the user picks "B", so train_ground and
                // otherTextView are cleared. Picking "A" again, or a first pick while bean.city is
                // empty, leaves them alone. otherTextView is touched only in this branch, so with
                // a null bean it is never cleared.
                if(tempRegisterBean != null){
                    // 判断是需要重置驾校
                    if(!TextUtils.isEmpty(tempRegisterBean.city) && !tempRegisterBean.city.equals(cityList.get(endItem))){
                        tempRegisterBean.train_ground = "";
                        otherTextView.setText("");
                    }
                    tempRegisterBean.province = provinceList.get(startItem);
                    tempRegisterBean.city = cityList.get(endItem);
                }
                // The tag is replaced only when the chosen city differs from the text already
                // shown. Picking the same city keeps whatever tag the TextView already had.
                String currText = textView.getText().toString();
                boolean isChangeDrvieSchool = true;
                if(!TextUtils.isEmpty(currText) && currText.equals(cityList.get(endItem))){
                    isChangeDrvieSchool = false;
                }
                if(isChangeDrvieSchool){
                    // The new tag holds province and city with empty train_addr_id and
                    // train_ground, so anything reading the tag sees no site for the new city.
                    TempRegisterBean tempBean = new TempRegisterBean();
                    tempBean.province = provinceList.get(startItem);
                    tempBean.city = cityList.get(endItem);
                    tempBean.train_addr_id = "";
                    tempBean.train_ground = "";
                    textView.setTag(tempBean);
                }
                // The text is set only after the comparison above, which needs the previous text.
                // okListener runs before dismiss, with the ok view as its argument, so it sees the
                // new text, tag and bean.
                textView.setText(cityList.get(endItem));
                if(okListener != null){
                    okListener.onClick(v);
                }
                mPopupWindow.dismiss();
            }
        });
        return mPopupWindow;
    }


    /**
     * Adds one ground_name per element of driverSchool.grounds, in the same order; the ok handler
     * relies on that order to index grounds directly. A null school or null grounds gives an empty
     * list.
     */
    private static List<String> getTrainingSiteList(DriverSchool driverSchool){
        List<String> siteList = new ArrayList<String>();
        if(driverSchool != null && driverSchool.grounds != null){
            for(TrainingSite site:driverSchool.grounds){
                siteList.add(site.ground_name);
            }
        }
        return siteList;
    }

    /**
     * Two-wheel picker of DriverSchool and its training sites, built like the province/city
     * picker. It returns null for a null or empty list and otherwise returns the popup unshown.
     * Confirming writes the site name to textView, and the school and site ids and names to the
     * bean and to a fresh tag.
     */
    public static PopupWindow showTrainingSitePopupWindow(final Activity activity, final TextView textView,
                                                  final List<DriverSchool> list, final TempRegisterBean tempRegisterBean,
                                                  final View.OnClickListener okListener){

        if(list == null || list.size() == 0){
            return null;
        }
        final List<String> schoolList = new ArrayList<String>();
        final List<String> siteList = new ArrayList<String>();
        int startItem = 0;
        int endItem = 0;
        // startItem stays 0, so only the first school's sites are loaded, matching the school
        // wheel's starting position.
        for(int i=0,size=list.size();i<size;i++){
            DriverSchool driverSchool = list.get(i);
            schoolList.add(driverSchool.jx_name);
            if(startItem == i){
                siteList.addAll(getTrainingSiteList(driverSchool));
            }
        }


        View view = LayoutInflater.from(activity).inflate(R.layout.windows_pop_normal, null);
        TextView clean = (TextView) view.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        final WheelView layStart = (WheelView) view.findViewById(R.id.lay_start);
        final WheelView layEnd = (WheelView) view.findViewById(R.id.lay_end);

        // Adds a custom view below the wheels whose button places a call to the number in the
        // contact_phone string resource. Its handler does not dismiss the popup.
        LinearLayout layBottom = (LinearLayout) view.findViewById(R.id.lay_bottom);
        View cusView = LayoutInflater.from(activity).inflate(R.layout.lay_cus_view1, null);
        View callButton = cusView.findViewById(R.id.btn_click);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.callPhone(activity, activity.getString(R.string.contact_phone));
            }
        });
        layBottom.addView(cusView);

        layStart.setDrawShadows(false);
        layEnd.setDrawShadows(false);

        CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter1 = new CuctomArrayWheelAdapter<String>(activity, schoolList, schoolList.get(startItem));
        layStart.setViewAdapter(cuctomArrayWheelAdapter1);

        CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter2 = new CuctomArrayWheelAdapter<String>(activity, siteList, itemAt(siteList, endItem));
        layEnd.setViewAdapter(cuctomArrayWheelAdapter2);

        layStart.setCurrentItem(startItem);
        layEnd.setCurrentItem(endItem);


        layStart.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Same refill-then-reset order as the city picker: siteList is refilled in place
                // for the new school, and the site wheel returns to 0.
                int currentItem = wheel.getCurrentItem();
                siteList.clear();
                siteList.addAll(getTrainingSiteList(list.get(currentItem)));
                CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter1 = new CuctomArrayWheelAdapter<String>(activity, schoolList, schoolList.get(currentItem));
                layStart.setViewAdapter(cuctomArrayWheelAdapter1);
                layStart.setCurrentItem(currentItem);
                CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter2 = new CuctomArrayWheelAdapter<String>(activity, siteList,itemAt(siteList, 0));
                layEnd.setViewAdapter(cuctomArrayWheelAdapter2);
                layEnd.setCurrentItem(0);
            }
        });

        layEnd.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = wheel.getCurrentItem();
                CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter1 = new CuctomArrayWheelAdapter<String>(activity, siteList, itemAt(siteList, currentItem));
                layEnd.setViewAdapter(cuctomArrayWheelAdapter1);
                layEnd.setCurrentItem(currentItem);
            }
        });

        // 245dp tall, 45dp more than the other pickers, with the added bottom view inside the same
        // content view as the wheels.
        final PopupWindow mPopupWindow = new PopupWindow(view, CommonUtil.getScreenWidth(activity),
                CommonUtil.dip2px(activity, 245), true);
        mPopupWindow.setTouchable(true);

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.4f;
        activity.getWindow().setAttributes(params);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A school without sites blocks confirmation, and the popup stays open.
                if(siteList.isEmpty()){
                    return;
                }
                int schoolIndex = layStart.getCurrentItem();
                int siteIndex = layEnd.getCurrentItem();

                DriverSchool driverSchool = list.get(schoolIndex);
                // The site is read from driverSchool.grounds, not from siteList. The indexes match
                // because getTrainingSiteList adds one name per ground, in the same order.
                TrainingSite trainingSite = driverSchool.grounds.get(siteIndex);
                textView.setText(trainingSite.ground_name);
                // Unlike the city picker, the tag is always replaced, and the bean and the tag
                // receive the same four fields.
                if(tempRegisterBean != null){
                    tempRegisterBean.jx_id = driverSchool.jx_id;
                    tempRegisterBean.jx_name = driverSchool.jx_name;
                    tempRegisterBean.train_addr_id = trainingSite.ground_id;
                    tempRegisterBean.train_ground = trainingSite.ground_name;
                }
                TempRegisterBean tempBean = new TempRegisterBean();
                tempBean.jx_id = driverSchool.jx_id;
                tempBean.jx_name = driverSchool.jx_name;
                tempBean.train_addr_id = trainingSite.ground_id;
                tempBean.train_ground = trainingSite.ground_name;
                textView.setTag(tempBean);
                // Called before dismiss, so the listener sees the new text, tag and bean.
                if(okListener != null){
                    okListener.onClick(v);
                }
                mPopupWindow.dismiss();
            }
        });
        return mPopupWindow;
    }

    /**
     * Single-wheel picker over CarType labels. The second wheel is hidden, and a null or empty list
     * gives null.
     */
    public static PopupWindow showCarTypePopupWindow(final Activity activity, final TextView textView,
                                                          final List<CarType> list, final TempRegisterBean tempRegisterBean,
                                                          final View.OnClickListener okListener){

        // Returns before inflating, which guarantees carBrandList has an element at index 0
        // further down.
        if(list == null || list.size() == 0){
            return null;
        }
        final List<String> carBrandList = new ArrayList<String>();
        // Fixed at 0, so the wheel always opens on the first car type, whatever textView currently
        // shows.
        int startItem = 0;
        for(CarType carType:list){
            carBrandList.add(carType.label);
        }


        View view = LayoutInflater.from(activity).inflate(R.layout.windows_pop_normal, null);
        TextView clean = (TextView) view.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        final WheelView layStart = (WheelView) view.findViewById(R.id.lay_start);
        final WheelView layEnd = (WheelView) view.findViewById(R.id.lay_end);
        // Hiding lay_end leaves one wheel, and nothing attaches an adapter or listener to it.
        layEnd.setVisibility(View.GONE);
        layStart.setDrawShadows(false);

        CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter1 = new CuctomArrayWheelAdapter<String>(activity, carBrandList, carBrandList.get(startItem));
        layStart.setViewAdapter(cuctomArrayWheelAdapter1);

        layStart.setCurrentItem(startItem);


        layStart.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentItem = wheel.getCurrentItem();
                CuctomArrayWheelAdapter<String> cuctomArrayWheelAdapter1 = new CuctomArrayWheelAdapter<String>(activity, carBrandList, carBrandList.get(currentItem));
                layStart.setViewAdapter(cuctomArrayWheelAdapter1);
                layStart.setCurrentItem(currentItem);
            }
        });

        final PopupWindow mPopupWindow = new PopupWindow(view, CommonUtil.getScreenWidth(activity),
                CommonUtil.dip2px(activity, 200), true);
        mPopupWindow.setTouchable(true);

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.4f;
        activity.getWindow().setAttributes(params);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No empty check is needed here because the list passed the non-empty check. The
                // label is written to the text, to the bean's car_brand and to a fresh tag that
                // holds only car_brand.
                int startItem = layStart.getCurrentItem();

                textView.setText(carBrandList.get(startItem));
                if(tempRegisterBean != null){
                    tempRegisterBean.car_brand = carBrandList.get(startItem);
                }
                TempRegisterBean tempBean = new TempRegisterBean();
                tempBean.car_brand = carBrandList.get(startItem);
                textView.setTag(tempBean);
                if(okListener != null){
                    okListener.onClick(v);
                }
                mPopupWindow.dismiss();
            }
        });
        return mPopupWindow;
    }

    /**
     * Shows a centred confirm popup straight away, unlike the pickers, which are returned for the
     * caller to show. Ok runs okListener, if there is one, and then dismisses; cancel only
     * dismisses.
     */
    public static void showNormalPop(final Activity mActivity, View parent, String content, String okText, String cancelText,
                                     final View.OnClickListener okListener) {
        View viewPop = LayoutInflater.from(mActivity).inflate(R.layout.pop_normal, null);
        // Width is four fifths of the screen, with the division done first so the remainder is
        // dropped: 1080px gives 216*4 = 864, and 1081px also gives 864.
        final PopupWindow popupWindow = new PopupWindow(viewPop, CommonUtil.getScreenWidth(mActivity) / 5 * 4,
                ViewGroup.LayoutParams.WRAP_CONTENT,true);
        TextView tv_content = (TextView) viewPop.findViewById(R.id.tv_content);
        tv_content.setText(content);
        TextView tv_ok = (TextView) viewPop.findViewById(R.id.tv_ok);
        // A null or empty okText or cancelText keeps the button text from the pop_normal layout.
        if(!TextUtils.isEmpty(okText)){
            tv_ok.setText(okText);
        }
        TextView tv_cancel = (TextView) viewPop.findViewById(R.id.tv_cancel);
        if(!TextUtils.isEmpty(cancelText)){
            tv_cancel.setText(cancelText);
        }
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(okListener != null){
                    okListener.onClick(v);
                }
                popupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        // Sets alpha to 0.5, a lighter dim than the pickers' 0.4. The dismiss listener below
        // restores 1.
        params.alpha = 0.5f;
        mActivity.getWindow().setAttributes(params);
        // Asks for the popup to be resized when the soft keyboard appears.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
            }
        });
        // parent only supplies the window token. Gravity.CENTER with zero offsets places the popup
        // in the middle of that window.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

}
