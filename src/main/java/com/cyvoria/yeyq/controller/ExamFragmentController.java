/*
 * Drives a month calendar of a coach's exams inside ExamFragment. For the shown month it requests
 * the exam list, fills the fragment's list view and marks every day an exam covers. setDate is the
 * path for month changes: it clears previous marks and day entries, sends the request for that
 * month and updates the title. The asynchronous response then rebuilds mList, mMarkedDays and
 * mExamDays. A tap on a day uses those lists to open AddExamActivity for one matching exam,
 * ExamListActivity for several, or AddExamActivity with the day under "tag" for an unmarked day.
 */
package com.cyvoria.yeyq.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.AddExamActivity;
import com.cyvoria.yeyq.activity.ExamListActivity;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.adapter.ExamAdapter;
import com.cyvoria.yeyq.bean.Exam;
import com.cyvoria.yeyq.fragment.ExamFragment;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.DateTools;
import com.cyvoria.yeyq.utils.LogUtil;
import com.cyvoria.yeyq.widget.KCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamFragmentController implements View.OnClickListener {

    ExamFragment mFragment;

    /**
     * Taken from the fragment and cast to MainActivity, so the fragment must be attached to a
     * MainActivity when the controller is built; its mCoachInfo supplies the coach id for every
     * request.
     */
    MainActivity mActivity;

    public ExamFragmentController(ExamFragment fragment) {
        this.mFragment = fragment;
        mActivity = (MainActivity) mFragment.getActivity();
        // initView runs last because it issues the first request through setDate, and that
        // request's callback uses the fragment's views.
        this.mFragment.setOnClick(this);

        initView();
    }

    /**
     * Clears the mark list and the exam list.
     */
    public void cleanList() {
        mMarkedDays.clear();
        mList.clear();
    }

    /**
     * Optional day to preselect, as text shaped year-month-day; initView reads it only when it is
     * not null.
     */
    String date = null;

    public void initView() {

        // Calendar height is three sevenths of the screen height, with the integer division done
        // first: a 1920-pixel screen gives 1920/7 = 274, times 3 = 822.
        mFragment.getmCalendar().setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(mActivity)/7*3));

        // Loads the calendar's current month before any preselected date is applied.
        setDate(mFragment.getmCalendar().getCalendarMonth(), mFragment.getmCalendar().getCalendarYear());
        if (date != null) {
            // Year is the text before the first dash and month the text between the first and last
            // dash; setDate then runs a second time for that month, so two requests are sent when
            // date is set.
            int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
            int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));

            setDate(month, years);

            mFragment.getmCalendar().showCalendar(years, month);
            mFragment.getmCalendar().setCalendarDayBgColor(date, R.drawable.icon_selection);
        }

        //监听所选中的日期
        mFragment.getmCalendar().setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {

                // Month of the tapped cell, taken between the first and last dash of dateFormat;
                // it is compared with the shown month at the end to detect taps on days of a
                // neighbouring month.
                int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-")+1,
                        dateFormat.lastIndexOf("-")));

                // mListClick is rebuilt on every tap, so exams from a previous tap never reach
                // popShowExam.
                mListClick.clear();

                // Only cells for which compare_date, given today's date and the tapped cell's
                // date, returns neither 1 nor 0 are acted on; any other tap does nothing, and the
                // month does not change either.
                int time = DateTools.compare_date(DateTools.date2String(new Date(), "yyyy-MM-dd"),
                        mFragment.getmCalendar().getDate(row, col));

                if (time != 1 && time != 0) {
                    // This local date shadows the field of the same name.
                    String date = mFragment.getmCalendar().getDate(row, col);
                    // A marked day has at least one exam entry; an unmarked day goes to the branch
                    // at the end, which opens AddExamActivity for that day.
                    if (mFragment.getmCalendar().hasMarked(date)) {
                        int entryCount = 0;
                        // Counts entries from mExamDays, not mMarkedDays, so a day holding both
                        // status 0 and 1 counts as more than one.
                        for (ExamDay examDay : mExamDays) {
                            if (examDay.date.contains(date)) {
                                entryCount++;
                            }
                        }
                        if (entryCount > 1) {   //如果当天的安排大于一个

                            // Collects every exam touching the tapped day. A same-day exam matches
                            // by its end_time text. A longer exam matches when any day from
                            // dateSplit, formatted as text, contains the tapped date. A parse
                            // failure is logged and that exam is skipped.
                            for (Exam exam : mList) {
                                if (exam.start_time.equals(exam.end_time)
                                        && exam.end_time.contains(date)) {
                                    mListClick.add(exam);
                                } else {
                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        Date start = sdf.parse(exam.start_time.split(":")[0]);
                                        Date end = sdf.parse(exam.end_time.split(":")[0]);
                                        List<Date> lists = DateTools.dateSplit(start, end);
                                        if (!lists.isEmpty()) {
                                            for (Date date1 : lists) {
                                                if(sdf.format(date1).contains(date)) {
                                                    mListClick.add(exam);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtil.LogE(ExamFragmentController.class, e.toString());
                                    }

                                }
                            }

                            popShowExam(date);

                        } else {  //如果当天的安排只有一个

                            // With one entry, every exam not yet reported covering the day is
                            // opened in AddExamActivity, serialized as JSON under "bena".
                            for (Exam exam : mList) {
                                if (exam.status == 1) continue;
                                // The same-day test compares the text before the first colon of
                                // both times. The multi-day path parses the full times, unlike the
                                // branch above, and a parse failure skips that exam without
                                // logging.
                                if (exam.start_time.split(":")[0].contains(exam.end_time.split(":")[0])
                                        && (exam.end_time.contains(date))) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bena", JSONObject.toJSONString(exam));
                                    CommonUtil.openActicity(mActivity, AddExamActivity.class, bundle);
                                } else {
                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        Date start = sdf.parse(exam.start_time);
                                        Date end = sdf.parse(exam.end_time);
                                        List<Date> lists = DateTools.dateSplit(start, end);
                                        if (!lists.isEmpty()) {
                                            for (Date date1 : lists) {
                                                if(sdf.format(date1).contains(date)) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("bena", JSONObject.toJSONString(exam));
                                                    CommonUtil.openActicity(mActivity, AddExamActivity.class, bundle);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }

                                }
                            }
                        }
                    } else {
                        // An unmarked day opens AddExamActivity with the tapped date under "tag"
                        // and isClass set to true, the same flag the title-bar add button sends.
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", date);
                        bundle.putBoolean("isClass", true);
                        CommonUtil.openActicity(mActivity, AddExamActivity.class, bundle);
                    }

                    // Grid cells can show days of adjacent months. If the shown month is one past
                    // the tapped one, or January is shown and a December day is tapped (1 − 12 =
                    // −11), the calendar pages back. The mirror case, such as December shown and a
                    // January day tapped, pages forward. Otherwise all backgrounds are cleared and
                    // only the tapped cell gets the selection background.
                    if (mFragment.getmCalendar().getCalendarMonth() - month == 1
                            || mFragment.getmCalendar().getCalendarMonth() - month == -11) {
                        //----上一月
                        mFragment.getmCalendar().lastMonth();
                    } else if (month - mFragment.getmCalendar().getCalendarMonth() == 1
                            || month - mFragment.getmCalendar().getCalendarMonth() == -11) {
                        //----下一月
                        mFragment.getmCalendar().nextMonth();
                    } else {
                        mFragment.getmCalendar().removeAllBgColor();
                        // 实现选择日期背景
                        mFragment.getmCalendar().setCalendarDayBgColor(
                                dateFormat, R.drawable.icon_kuang_bg);
                    }
                }
            }
        });
        // 监听当前月份
        mFragment.getmCalendar().setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
            // Every month change the calendar reports goes through setDate, so the marks, the list
            // and the title follow the shown month.
            public void onCalendarDateChanged(int year, int month) {
                setDate(month, year);
            }
        });
    }

    /**
     * mMarkedDays is the mark list and gets pruned below. mExamDays keeps every per-day entry and is
     * used only to count entries for a tapped day.
     */
    public List<ExamDay> mMarkedDays = new ArrayList<>();

    public List<ExamDay> mExamDays = new ArrayList<>();

    /**
     * Replaced as a whole by each successful response rather than appended to.
     */
    public List<Exam> mList = new ArrayList<>();

    /**
     * Exams matching the tapped day; filled in onCalendarClick and pruned in popShowExam.
     */
    public List<Exam> mListClick = new ArrayList<>();

    /**
     * One calendar day covered by an exam: date is the day text and state copies the exam's
     * status; the marking code treats state 0 apart from every other state.
     */
    public class ExamDay {
        public String date;

        public int state;
    }

    /**
     * 请求数据    约考
     *
     * @param date 时间，yyyy-mm
     */
    public void requestData(String date) {
        Map<String, Object> map = new HashMap<>();
        // Both the coach id and the month are passed through CommonUtil.encode before posting.
        map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
        map.put("yyyy_mm", CommonUtil.encode(date));

        XUtil.Post("http://appservice.example:8080/app//mobile/coach/exam", map, new XCallBack.MyCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a network error only the list is hidden; the old marks were already cleared
                // by setDate.
                mFragment.getmListView().setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    String info = CommonUtil.fromtoJson(result);
                    if (!TextUtils.isEmpty(info)) {
                        JSONObject jsonObject = JSON.parseObject(info);

                        // A missing resultCode makes the unboxing throw, which lands in the catch
                        // with the generic network toast.
                        int resultCode = jsonObject.getInteger("resultCode");
                        String resultInfo = jsonObject.getString("resultInfo");
                        if (resultCode == 0) {
                            mList = JSONArray.parseArray(jsonObject.getString("data"),
                                    Exam.class);
                            // An empty month hides the list and adds no marks, because marking
                            // happens only in the else branch.
                            if (mList.size() == 0) {
                                mFragment.getmListView().setVisibility(View.GONE);
                            } else {
                                mFragment.getmListView().setVisibility(View.VISIBLE);
                                ExamAdapter adapter = new ExamAdapter(mList, mActivity);
                                mFragment.getmListView().setAdapter(adapter);

                                // Each exam becomes one ExamDay per covered day: one for a same-day
                                // exam, one per date from dateSplit otherwise. mMarkedDays and
                                // mExamDays receive the same objects.
                                for (Exam exam : mList) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                                    // Full start and end times are parsed with a day-only pattern;
                                    // SimpleDateFormat.parse reads the leading day and ignores the
                                    // trailing text, so the test below compares days. A time that
                                    // fails to parse here ends the whole loop through the outer
                                    // catch.
                                    Date start = sdf.parse(exam.start_time);
                                    Date end = sdf.parse(exam.end_time);

                                    if (DateTools.date2String(start, "yyyy-MM-dd").equals(
                                            DateTools.date2String(end, "yyyy-MM-dd"))) {
                                        ExamDay day = new ExamDay();
                                        // The day text is the part of start_time before its first
                                        // colon.
                                        day.date = exam.start_time.split(":")[0];
                                        day.state = exam.status;
                                        mMarkedDays.add(day);

                                        mExamDays.add(day);
                                    } else {
                                        try {
                                            // dateSplit supplies the days from start to end; an
                                            // exception here drops only this exam's days.
                                            List<Date> lists = DateTools.dateSplit(start, end);
                                            if (!lists.isEmpty()) {
                                                for (Date date : lists) {
                                                    ExamDay day = new ExamDay();
                                                    day.date = sdf.format(date);
                                                    day.state = exam.status;
                                                    System.out.println(sdf.format(date));

                                                    mMarkedDays.add(day);

                                                    mExamDays.add(day);
                                                }
                                            }
                                        } catch (Exception e) {
                                        }

                                    }
                                }

                                int i;
                                // Example: entries [d/1, d/0]. At i = 0 a matching d/0 is found,
                                // index 0 is removed and i steps back to −1, so the loop re-reads
                                // the shifted d/0 at index 0, and that entry stays. mExamDays
                                // holds the same objects but keeps both entries.
                                for (i = 0; i < mMarkedDays.size(); i++) {
                                    if (mMarkedDays.get(i).state == 1) { // 同一天已有状态为0的记录时，去掉状态为1的记录
                                        for (int f = 0; f < mMarkedDays.size(); f++) {
                                            if (mMarkedDays.get(f).state == 0
                                                    && mMarkedDays.get(i).date.equals(mMarkedDays.get(f).date)) {

                                                mMarkedDays.remove(i);
                                                i--;

                                                break;
                                            }
                                        }
                                    }
                                }

                                // setWhiteMarkText is set right before each addMarks call, true
                                // for state 0 and false otherwise, so each mark is added just
                                // after its own flag.
                                for (i = 0; i < mMarkedDays.size(); i++) {// 状态0用gray_bg标记，其余用shape_round标记
                                    if (mMarkedDays.get(i).state == 0) {
                                        mFragment.getmCalendar().setWhiteMarkText(true);
                                        mFragment.getmCalendar().addMarks(mMarkedDays.get(i).date, R.drawable.gray_bg);
                                    } else {
                                        mFragment.getmCalendar().setWhiteMarkText(false);
                                        mFragment.getmCalendar().addMarks(mMarkedDays.get(i).date, R.drawable.shape_round);
                                    }
                                }
                            }
                        } else {
                            CommonUtil.showToast(mActivity, resultInfo);
                            mFragment.getmListView().setVisibility(View.GONE);
                        }
                    } else {
                        CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                        mFragment.getmListView().setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                    mFragment.getmListView().setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // iv_lift and iv_right page the calendar by one month; the right title button opens
        // AddExamActivity with only isClass and no day.
        switch (v.getId()) {
            case R.id.iv_lift:
                mFragment.getmCalendar().lastMonth();
                break;
            case R.id.iv_right:
                mFragment.getmCalendar().nextMonth();
                break;
            case R.id.image_title_right_car:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isClass", true);
                CommonUtil.openActicity(mActivity, AddExamActivity.class, bundle);
                break;
        }
    }

    public void popShowExam(String date) {

        // Status 1 exams are removed, and i steps back after each removal so the element shifted
        // into that index is still checked. Example: statuses [1, 1, 0] leave [0].
        for (int i = 0; i < mListClick.size(); i++) {
            if (mListClick.get(i).status == 1) {
                mListClick.remove(i);
                i--;
            }
        }

        // One remaining exam opens directly in AddExamActivity under "bena". Several go to
        // ExamListActivity as a JSON array under "key", with the day under "data". When none
        // remain, nothing opens.
        if (mListClick.size() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("bena", JSONObject.toJSONString(mListClick.get(0)));
            CommonUtil.openActicity(mActivity, AddExamActivity.class, bundle);
        } else if (mListClick.size() > 1) {
            Bundle bundle = new Bundle();
            bundle.putString("key", JSONArray.toJSONString(mListClick));
            bundle.putString("data", date);
            CommonUtil.openActicity(mActivity, ExamListActivity.class, bundle);
        }
    }

    /**
     * Clears marks and mMarkedDays before requesting, so the previous month's marks never mix with
     * the new ones. month is 1 to 12 and is zero-padded, so month 3 sends "year-03". Other values
     * leave the title unchanged.
     */
    public void setDate(int month, int year) {

        mFragment.getmCalendar().removeAllMarks();
        mMarkedDays.clear();
        mExamDays.clear();

        if (month < 10) {
            requestData(year + "-0" + month);
        } else {
            requestData(year + "-" + month);
        }

        // Title text is the Chinese month name, two spaces, then the year.
        switch (month) {
            case 1:
                mFragment.getmTvDate().setText("一月  " + year);
                break;
            case 2:
                mFragment.getmTvDate().setText("二月  " + year);
                break;
            case 3:
                mFragment.getmTvDate().setText("三月  " + year);
                break;
            case 4:
                mFragment.getmTvDate().setText("四月  " + year);
                break;
            case 5:
                mFragment.getmTvDate().setText("五月  " + year);
                break;
            case 6:
                mFragment.getmTvDate().setText("六月  " + year);
                break;
            case 7:
                mFragment.getmTvDate().setText("七月  " + year);
                break;
            case 8:
                mFragment.getmTvDate().setText("八月  " + year);
                break;
            case 9:
                mFragment.getmTvDate().setText("九月  " + year);
                break;
            case 10:
                mFragment.getmTvDate().setText("十月  " + year);
                break;
            case 11:
                mFragment.getmTvDate().setText("十一月  " + year);
                break;
            case 12:
                mFragment.getmTvDate().setText("十二月  " + year);
                break;

        }
    }
}
