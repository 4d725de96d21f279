/*
 * Binds a list of Train days to the rows of a schedule table, each row holding a day cell and
 * three slot columns for the 上午, 下午 and 晚上 entries of that day's infos list. getView inflates or
 * reuses a row, sizes its cells from the screen width, then takes each TrainGrop in turn. It picks
 * a column by the entry's time label and a look by its status, fills in the subject, the
 * free-place count and a two-column student grid, and installs click listeners. Slot taps go
 * through onSlotClick, which by status starts AddTrainActivity via openActivity or openKemu. Taps
 * in a student grid start StudentDetailActivity with that student's user_id.
 */
package com.cyvoria.yeyq.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.AddTrainActivity;
import com.cyvoria.yeyq.activity.StudentDetailActivity;
import com.cyvoria.yeyq.bean.StudentS;
import com.cyvoria.yeyq.bean.Train;
import com.cyvoria.yeyq.bean.TrainGrop;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.DateTools;
import com.cyvoria.yeyq.widget.GridViewForScrollView;

import java.util.Date;
import java.util.List;

/**
 * Holds the day list and context passed to the constructor; getView reads both on every bind, and
 * the click listeners it installs read them again at tap time.
 */
public class YuYueAdapter extends BaseAdapter
{
    /**
     * One Train per table row; getCount, getItem and getView index straight into it, so it must
     * not be null, and each Train's infos and date are read both during binding and inside click
     * listeners.
     */
    private List<Train> mList;
    /**
     * Must be an Activity: getView casts it to Activity to measure the screen, and it is also the
     * context used for resources, inflation and CommonUtil.openActicity launches.
     */
    private Context mContext;
    
    /**
     * Stores both references as given, without copying, so later changes to the caller's list show
     * on the next bind.
     */
    public YuYueAdapter(List<Train> mList, Context mContext)
    {
        super();
        this.mList = mList;
        this.mContext = mContext;
    }
    
    @Override
    public int getCount()
    {
        // The row count is the list size; an empty list gives an empty table.
        return mList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Uses the position itself as the id, so ids follow list order rather than identifying a
        // particular day.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        // The holder caches every child view of a row so a reused row skips the findViewById
        // lookups.
        ViewHolder mHolder;
        View view;
        if (convertView == null)
        {
            mHolder = new ViewHolder();
            // Inflated with a null parent, so the cells take their sizes from the explicit
            // TableRow.LayoutParams set below rather than from a parent.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_exercise, null);
            
            mHolder.mLinDay = (LinearLayout)view.findViewById(R.id.y_linday);
            // The day cell is one sixth of the screen width and 100 dp tall; for example, a 1080
            // px wide screen gives 1080 / 3 / 2 = 180 px.
            mHolder.mLinDay.setLayoutParams(new TableRow.LayoutParams(CommonUtil.getScreenWidth((Activity)mContext) / 3 / 2,
                CommonUtil.dip2px(mContext, 100)));
            
            mHolder.mLinTab1 = (LinearLayout)view.findViewById(R.id.y_tab1);
            // The width left after the day cell is split equally over the three slot columns; with
            // 1080 px this is 1080 - 180 = 900, so each column below gets 900 / 3 = 300 px, and
            // integer division drops any remainder pixels.
            int slotsWidth = CommonUtil.getScreenWidth((Activity)mContext) - CommonUtil.getScreenWidth((Activity)mContext) / 3 / 2;
            mHolder.mLinTab1.setLayoutParams(new TableRow.LayoutParams(slotsWidth/3, CommonUtil.dip2px(mContext, 100)));
            
            mHolder.mLinTab2 = (LinearLayout)view.findViewById(R.id.y_tab2);
            mHolder.mLinTab2.setLayoutParams(new TableRow.LayoutParams((slotsWidth/3), CommonUtil.dip2px(mContext, 100)));
            
            mHolder.mLinTab3 = (LinearLayout)view.findViewById(R.id.y_tab3);
            mHolder.mLinTab3.setLayoutParams(new TableRow.LayoutParams( (slotsWidth/3), CommonUtil.dip2px(mContext, 100)));
            // Each slot column has two alternative layouts: the RelativeLayout shows status 1
            // entries with class name, count and student grid, and the LinearLayout shows every
            // other status as one label.
            mHolder.mRelTab1 = (RelativeLayout)view.findViewById(R.id.rel_tab1);
            mHolder.mRelTab2 = (RelativeLayout)view.findViewById(R.id.rel_tab2);
            mHolder.mRelTab3 = (RelativeLayout)view.findViewById(R.id.rel_tab3);
            mHolder.mLinClass1 = (LinearLayout)view.findViewById(R.id.lin_tab1);
            mHolder.mLinClass2 = (LinearLayout)view.findViewById(R.id.lin_tab2);
            mHolder.mLinClass3 = (LinearLayout)view.findViewById(R.id.lin_tab3);
            mHolder.mTv1Class = (TextView)view.findViewById(R.id.item_tab_1_class);
            mHolder.mTv1Num = (TextView)view.findViewById(R.id.item_tab_1_class_num);
            mHolder.mTv1Ks = (TextView)view.findViewById(R.id.item_tab_1);
            mHolder.mGridview1 = (GridViewForScrollView)view.findViewById(R.id.gridview1);
            
            mHolder.mTv2Class = (TextView)view.findViewById(R.id.item_tab_2_class);
            mHolder.mTv2Num = (TextView)view.findViewById(R.id.item_tab_2_class_num);
            mHolder.mTv2Ks = (TextView)view.findViewById(R.id.item_tab_2);
            mHolder.mGridview2 = (GridViewForScrollView)view.findViewById(R.id.gridview2);
            
            mHolder.mTv3Class = (TextView)view.findViewById(R.id.item_tab_3_class);
            mHolder.mTv3Num = (TextView)view.findViewById(R.id.item_tab_3_class_num);
            mHolder.mTv3Ks = (TextView)view.findViewById(R.id.item_tab_3);
            mHolder.mGridview3 = (GridViewForScrollView)view.findViewById(R.id.gridview3);
            
            mHolder.mTvTime = (TextView)view.findViewById(R.id.item_time);
            mHolder.mTvWeekday = (TextView)view.findViewById(R.id.item_day);
            // Separator under a row, shown only on the last row further down.
            mHolder.mBottomLine=view.findViewById(R.id.bootm_bg);
            // Sizing happens only here at inflation, so a reused row keeps the widths computed
            // when it was first created.
            view.setTag(mHolder);
        }
        else
        {
            // Reuse path: the holder from setTag above gives direct access to the recycled row's
            // views, which still carry the previous binding until overwritten below.
            mHolder = (ViewHolder)convertView.getTag();
            view = convertView;
        }
        // Both branches are needed because a reused view may last have been bound as the final
        // row, or the reverse.
        if(position==mList.size()-1){
            mHolder.mBottomLine.setVisibility(View.VISIBLE);
        }else{
            mHolder.mBottomLine.setVisibility(View.GONE);
        }
        
        // The slots and the date come from the row's Train at this position; slots must not be
        // null, or the loop below throws.
        List<TrainGrop> slots = mList.get(position).infos;
        String date = mList.get(position).date;
        // Both labels are derived from the same date string through DateTools.
        mHolder.mTvTime.setText(DateTools.updateDate(date));
        mHolder.mTvWeekday.setText(DateTools.data2week(date));
        
        // Each entry selects its column by comparing its time with one of three fixed labels, so
        // time must not be null. An entry matching none of them binds nothing, and two entries
        // with the same label bind the same column twice, the later one winning.
        for (TrainGrop t : slots)
        {
            // The 上午 column. Its click listeners fetch infos.get(0) at tap time instead of using
            // t, so they rely on the 上午 entry being first in the day's infos list.
            if (t.time.equals("上午"))
            {
                
                // Status 0 still gets a click handler. onSlotClick sends status 0 to openKemu.
                if (t.status == 0)
                { // status  0,不可约,1,可约,2,科目二,3,请假,4,集训
                    // Every status branch sets the visibility of both alternative layouts, so a
                    // reused row never shows the one left over from a different status.
                    mHolder.mLinClass1.setVisibility(View.VISIBLE);
                    mHolder.mRelTab1.setVisibility(View.GONE);
                    
                    mHolder.mTv1Ks.setText("不可约");
                    mHolder.mTv1Ks.setTextColor(mContext.getResources().getColor(R.color.gray_yuyue));
                    mHolder.mTv1Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_bukeyuyue));
                    // The listener captures only the final position and looks up the list and
                    // entry when tapped, so it sees the list's contents at that moment.
                    mHolder.mTv1Ks.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            onSlotClick(mList.get(position).infos.get(0), mList.get(position).date);
                        }
                    });
                }
                else if (t.status == 1)
                {
                    // Status 1 uses the RelativeLayout form: subject name, free-place count and
                    // the student grid.
                    mHolder.mLinClass1.setVisibility(View.GONE);
                    mHolder.mRelTab1.setVisibility(View.VISIBLE);
                    mHolder.mTv1Class.setText(t.subject);
                    // reducible_num is a string and is compared as text: "0" shows the 已满 label,
                    // anything else is inserted into the sentence, e.g. "3" gives 还可约3人. A null
                    // value throws here.
                    if (t.reducible_num.equals("0"))
                    {
                        mHolder.mTv1Num.setText("已满");
                    }
                    else
                    {
                        
                        mHolder.mTv1Num.setText("还可约" + t.reducible_num + "人");
                    }
                    // The student grid always lays students out two per row.
                    mHolder.mGridview1.setNumColumns(2);
                    
                    // Any exception from parsing or binding the students is caught and ignored
                    // here, so the rest of the row still binds; the grid then keeps whatever
                    // adapter it had before.
                    try
                    {
                        System.out.print("sssbb  "+t.students);
                        // students is a JSON array string, parsed with fastjson into one StudentS
                        // per element.
                        final List<StudentS> list = JSONArray.parseArray(t.students, StudentS.class);
                        mHolder.mGridview1.setAdapter(new GridTainAdapter(list, mContext));
                        // position1 is the tapped cell in the grid, used to pick the student whose
                        // user_id is passed to StudentDetailActivity under the key userid.
                        mHolder.mGridview1.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int position1, long arg3)
                            {
                                Bundle bundle = new Bundle();
                                bundle.putString("userid", list.get(position1).user_id);
                                CommonUtil.openActicity(mContext, StudentDetailActivity.class, bundle);
                            }
                        });
                    }
                    catch (Exception e)
                    {
                    }
                    // Clears any greyed background that a reused row may carry from an earlier
                    // past-cutoff binding.
                    mHolder.mRelTab1.setBackgroundDrawable(null);
                    // Only the first row is checked against the clock; every other row gets the
                    // tap handler unconditionally.
                    if (position == 0)
                    {
                        // hour is the current hour as two digits from 00 to 23, so "09" parses to
                        // 9 below; today is the current month and day as MM-dd.
                        String hour = DateTools.date2String(new Date(), "HH");
                        String today = DateTools.date2String(new Date(), "MM-dd");
                        // The slot is closed when the hour is 8 or later and the row's date, as
                        // formatted by DateTools.updateDate, equals today's MM-dd text. For
                        // example, at 08:30 on the row's own date the slot greys out, while at
                        // 07:59 the hour is 7 and it stays open.
                        if (Integer.parseInt(hour) >= 8 && DateTools.updateDate(date).equals(today))
                        {
                            // On Android, setOnClickListener marks a view clickable again, so it
                            // is the empty listener below, not this call, that keeps a tap on the
                            // closed slot from doing anything.
                            mHolder.mRelTab1.setClickable(false);
                            mHolder.mTv1Num.setClickable(false);
                            mHolder.mRelTab1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_bukeyuyue));
                            // Replaces any onSlotClick listener the reused row may still hold, so
                            // a tap on a closed slot does nothing.
                            mHolder.mRelTab1.setOnClickListener(new View.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View arg0)
                                {
                                    
                                }
                            });
                        }
                        else
                        {
                            
                            // Before the cutoff, or when the first row is not today, the slot
                            // stays open and a tap goes to onSlotClick.
                            mHolder.mRelTab1.setOnClickListener(new View.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View arg0)
                                {
                                    onSlotClick(mList.get(position).infos.get(0), mList.get(position).date);
                                }
                            });
                        }
                    } else{
                        
                        // Rows after the first are never time-checked, so their status 1 slots
                        // always open on tap.
                        mHolder.mRelTab1.setOnClickListener(new View.OnClickListener()
                        {
                            
                            @Override
                            public void onClick(View arg0)
                            {
                                onSlotClick(mList.get(position).infos.get(0), mList.get(position).date);
                            }
                        });
                    }
                    
                }
                else if (t.status == 2)
                {
                    // Status 2 shows the subject as white text on its own drawable, in the
                    // single-label form.
                    mHolder.mLinClass1.setVisibility(View.VISIBLE);
                    mHolder.mRelTab1.setVisibility(View.GONE);
                    mHolder.mTv1Ks.setText(t.subject);
                    mHolder.mTv1Ks.setTextColor(mContext.getResources().getColor(R.color.white));
                    mHolder.mTv1Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_kemuer));
                    // As with setClickable elsewhere here, the empty listeners that follow make
                    // the view clickable again, so they are what keep taps inert.
                    mHolder.mLinClass1.setClickable(false);
                    // This empty listener replaces any onSlotClick listener that a recycled row may
                    // still carry from an earlier status 0, 1 or 5 binding.
                    mHolder.mTv1Ks.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    // The container gets an empty listener too, covering taps on the area around
                    // the label.
                    mHolder.mLinClass1.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    
                }
                else if (t.status == 3)
                {
                    // Status 3 shows a fixed 请假 label instead of the subject, with its own
                    // drawable.
                    mHolder.mLinClass1.setVisibility(View.VISIBLE);
                    mHolder.mRelTab1.setVisibility(View.GONE);
                    mHolder.mTv1Ks.setText("请假");
                    mHolder.mTv1Ks.setTextColor(mContext.getResources().getColor(R.color.white));
                    mHolder.mTv1Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_qingjia));
                    mHolder.mLinClass1.setClickable(false);
                    mHolder.mTv1Ks.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    // An empty listener so taps on the container around the label also do nothing.
                    mHolder.mLinClass1.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    
                }
                else if (t.status == 4)
                {
                    // Status 4 shows the subject as white text on the jixun drawable, with both
                    // views made inert.
                    mHolder.mLinClass1.setVisibility(View.VISIBLE);
                    mHolder.mRelTab1.setVisibility(View.GONE);
                    mHolder.mTv1Ks.setText(t.subject);
                    mHolder.mTv1Ks.setTextColor(mContext.getResources().getColor(R.color.white));
                    mHolder.mTv1Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_jixun));
                    mHolder.mLinClass1.setClickable(false);
                    mHolder.mTv1Ks.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    mHolder.mLinClass1.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    
                }
                else if (t.status == 5)
                {
                    // Status 5 shows the subject in grey on plain white; unlike status 1, the tap
                    // target here is the label TextView, not the container.
                    mHolder.mLinClass1.setVisibility(View.VISIBLE);
                    mHolder.mRelTab1.setVisibility(View.GONE);
                    mHolder.mTv1Ks.setText(t.subject);
                    mHolder.mTv1Ks.setTextColor(mContext.getResources().getColor(R.color.gray_yuyue));
                    // A solid colour replaces whatever drawable an earlier binding of this reused
                    // view had set.
                    mHolder.mTv1Ks.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    mHolder.mLinClass1.setClickable(true);
                    // Status 5 uses the same first-row, today-after-08 cutoff as status 1; once
                    // closed it gets the greyed drawable and an inert label.
                    if (position == 0)
                    {
                        String hour = DateTools.date2String(new Date(), "HH");
                        String today = DateTools.date2String(new Date(), "MM-dd");
                        if (Integer.parseInt(hour) >= 8 && DateTools.updateDate(date).equals(today))
                        {
                            
                            // Closing also swaps the white background for the greyed drawable,
                            // overriding the colour set just above.
                            mHolder.mLinClass1.setClickable(false);
                            mHolder.mTv1Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_bukeyuyue));
                            mHolder.mTv1Ks.setOnClickListener(new View.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View arg0)
                                {
                                    
                                }
                            });
                        } else{
                            
                            // Still open, so a tap on the label goes to onSlotClick, which for
                            // status 5 calls openKemu.
                            mHolder.mTv1Ks.setOnClickListener(new View.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View arg0)
                                {
                                    onSlotClick(mList.get(position).infos.get(0), mList.get(position).date);
                                }
                            });
                        }
                        
                    }else{
                        
                        // Rows after the first skip the clock check, so the status 5 label always
                        // opens on tap.
                        mHolder.mTv1Ks.setOnClickListener(new View.OnClickListener()
                        {
                            
                            @Override
                            public void onClick(View arg0)
                            {
                                onSlotClick(mList.get(position).infos.get(0), mList.get(position).date);
                            }
                        });
                    }
                }
            }
            else if (t.time.equals("下午"))
            {
                // The 下午 column mirrors the 上午 branch, but its listeners fetch infos.get(1), so
                // the 下午 entry must sit at index 1, and its cutoff hour is 13.
                if (t.status == 0)
                {
                    mHolder.mLinClass2.setVisibility(View.VISIBLE);
                    mHolder.mRelTab2.setVisibility(View.GONE);
                    
                    mHolder.mTv2Ks.setText("不可约");
                    mHolder.mTv2Ks.setTextColor(mContext.getResources().getColor(R.color.gray_yuyue));
                    mHolder.mTv2Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_bukeyuyue));
                    mHolder.mTv2Ks.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            // Looks up the second entry of the day at tap time and passes it with
                            // the row's date.
                            onSlotClick(mList.get(position).infos.get(1), mList.get(position).date);
                        }
                    });
                    
                }
                else if (t.status == 1)
                {
                    // Status 1 here orders its steps differently from the 上午 column: listeners
                    // first, then the student grid.
                    mHolder.mLinClass2.setVisibility(View.GONE);
                    mHolder.mRelTab2.setVisibility(View.VISIBLE);
                    mHolder.mTv2Class.setText(t.subject);
                    // Same text rule as the first column: "0" means full, otherwise the count is
                    // shown, e.g. "5" gives 还可约5人.
                    if (t.reducible_num.equals("0"))
                    {
                        mHolder.mTv2Num.setText("已满");
                    }
                    else
                    {
                        
                        mHolder.mTv2Num.setText("还可约" + t.reducible_num + "人");
                    }
                    // Clears a greyed background left by an earlier closed binding of this reused
                    // row.
                    mHolder.mRelTab2.setBackgroundDrawable(null);
                    if (position == 0)
                    {
                        String hour = DateTools.date2String(new Date(), "HH");
                        String today = DateTools.date2String(new Date(), "MM-dd");
                        // Closes the slot at 13:00 or later on today's row: at 12:59 the hour is
                        // 12 and it stays open, at 13:00 it greys out and taps do nothing.
                        if (Integer.parseInt(hour) >= 13 && DateTools.updateDate(date).equals(today))
                        {
                            mHolder.mRelTab2.setClickable(false);
                            
                            mHolder.mRelTab2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_bukeyuyue));
                            mHolder.mRelTab2.setOnClickListener(new View.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View arg0)
                                {
                                    
                                }
                            });
                        }
                        else
                        {
                            
                            // Open slot: a tap sends the index 1 entry and the row date to
                            // onSlotClick.
                            mHolder.mRelTab2.setOnClickListener(new View.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View arg0)
                                {
                                    onSlotClick(mList.get(position).infos.get(1), mList.get(position).date);
                                }
                            });
                        }
                    }else{
                        
                        // Rows after the first always get the active handler.
                        mHolder.mRelTab2.setOnClickListener(new View.OnClickListener()
                        {
                            
                            @Override
                            public void onClick(View arg0)
                            {
                                onSlotClick(mList.get(position).infos.get(1), mList.get(position).date);
                            }
                        });
                    }
                    // This parse is not inside a try block, so students must hold a parsable JSON
                    // array here; any exception it raises leaves getView.
                    mHolder.mGridview2.setNumColumns(2);
                    System.out.print("sssbb  "+t.students);
                    final List<StudentS> list = JSONArray.parseArray(t.students, StudentS.class);
                    mHolder.mGridview2.setAdapter(new GridTainAdapter(list, mContext));
                    // Opens the tapped student's detail screen, passing that student's user_id
                    // under the key userid.
                    mHolder.mGridview2.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position1, long arg3)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("userid", list.get(position1).user_id);
                            CommonUtil.openActicity(mContext, StudentDetailActivity.class, bundle);
                        }
                    });
                }
                else if (t.status == 2)
                {
                    // Status 2 in the second column: subject on the kemuer drawable, and both
                    // label and container get inert listeners.
                    mHolder.mLinClass2.setVisibility(View.VISIBLE);
                    mHolder.mRelTab2.setVisibility(View.GONE);
                    mHolder.mTv2Ks.setText(t.subject);
                    mHolder.mTv2Ks.setTextColor(mContext.getResources().getColor(R.color.white));
                    mHolder.mTv2Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_kemuer));
                    mHolder.mLinClass2.setClickable(false);
                    mHolder.mTv2Ks.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    mHolder.mLinClass2.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    
                }
                else if (t.status == 3)
                {
                    // Status 3 in the second column: fixed 请假 text on its drawable, with taps made
                    // inert.
                    mHolder.mLinClass2.setVisibility(View.VISIBLE);
                    mHolder.mRelTab2.setVisibility(View.GONE);
                    mHolder.mTv2Ks.setText("请假");
                    mHolder.mTv2Ks.setTextColor(mContext.getResources().getColor(R.color.white));
                    mHolder.mTv2Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_qingjia));
                    mHolder.mLinClass2.setClickable(false);
                    mHolder.mTv2Ks.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    mHolder.mLinClass2.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    
                }
                else if (t.status == 4)
                {
                    // Status 4 in the second column: subject on the jixun drawable, with taps made
                    // inert.
                    mHolder.mLinClass2.setVisibility(View.VISIBLE);
                    mHolder.mRelTab2.setVisibility(View.GONE);
                    mHolder.mTv2Ks.setText(t.subject);
                    mHolder.mTv2Ks.setTextColor(mContext.getResources().getColor(R.color.white));
                    mHolder.mTv2Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_jixun));
                    mHolder.mLinClass2.setClickable(false);
                    mHolder.mTv2Ks.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    mHolder.mLinClass2.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    
                }
                else if (t.status == 5)
                {
                    // Status 5 in the second column: grey subject on white, tappable through the
                    // label unless closed by the 13:00 rule below.
                    mHolder.mLinClass2.setVisibility(View.VISIBLE);
                    mHolder.mRelTab2.setVisibility(View.GONE);
                    mHolder.mTv2Ks.setText(t.subject);
                    mHolder.mTv2Ks.setTextColor(mContext.getResources().getColor(R.color.gray_yuyue));
                    mHolder.mTv2Ks.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    mHolder.mLinClass2.setClickable(true);
                    if (position == 0)
                    {
                        String hour = DateTools.date2String(new Date(), "HH");
                        String today = DateTools.date2String(new Date(), "MM-dd");
                        // Same 13:00 cutoff as the status 1 branch, applied only to the first row
                        // and only on its own date.
                        if (Integer.parseInt(hour) >= 13 && DateTools.updateDate(date).equals(today))
                        {
                            mHolder.mLinClass2.setClickable(false);
                            mHolder.mTv2Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_bukeyuyue));
                            mHolder.mTv2Ks.setOnClickListener(new View.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View arg0)
                                {
                                    
                                }
                            });
                        } else{
                            
                            // Open status 5 slot: a tap forwards the index 1 entry to onSlotClick.
                            mHolder.mTv2Ks.setOnClickListener(new View.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View arg0)
                                {
                                    onSlotClick(mList.get(position).infos.get(1), mList.get(position).date);
                                }
                            });
                        }
                    }else{
                        
                        // Non-first rows are always tappable here.
                        mHolder.mTv2Ks.setOnClickListener(new View.OnClickListener()
                        {
                            
                            @Override
                            public void onClick(View arg0)
                            {
                                onSlotClick(mList.get(position).infos.get(1), mList.get(position).date);
                            }
                        });
                    }
                    
                }
            }
            else if (t.time.equals("晚上"))
            {
                // The 晚上 column follows the same pattern with infos.get(2) in its listeners, so
                // that entry must be third in the list, and its cutoff hour is 19.
                if (t.status == 0)
                { // status  0,不可约,1,可约,2,科目二,3,请假,4,集训
                    
                    mHolder.mLinClass3.setVisibility(View.VISIBLE);
                    mHolder.mRelTab3.setVisibility(View.GONE);
                    mHolder.mTv3Ks.setText("不可约");
                    mHolder.mTv3Ks.setTextColor(mContext.getResources().getColor(R.color.gray_yuyue));
                    mHolder.mTv3Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_bukeyuyue));
                    mHolder.mTv3Ks.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            // Looks up the third entry of the day at tap time.
                            onSlotClick(mList.get(position).infos.get(2), mList.get(position).date);
                        }
                    });
                    
                }
                else if (t.status == 1)
                {
                    // Status 1 in the third column: subject, free-place count, listeners, then the
                    // student grid.
                    mHolder.mLinClass3.setVisibility(View.GONE);
                    mHolder.mRelTab3.setVisibility(View.VISIBLE);
                    mHolder.mTv3Class.setText(t.subject);
                    // "0" gives the full label; any other text is shown as the count, e.g. "2"
                    // gives 还可约2人.
                    if (t.reducible_num.equals("0"))
                    {
                        mHolder.mTv3Num.setText("已满");
                    }
                    else
                    {
                        
                        mHolder.mTv3Num.setText("还可约" + t.reducible_num + "人");
                    }
                    
                    // Resets a greyed background that may remain from an earlier closed binding.
                    mHolder.mRelTab3.setBackgroundDrawable(null);
                    if (position == 0)
                    {
                        String hour = DateTools.date2String(new Date(), "HH");
                        String today = DateTools.date2String(new Date(), "MM-dd");
                        // Closes the slot from 19:00 on today's row: at 18:59 the hour is 18 and
                        // it stays open, at 19:05 it is greyed and inert.
                        if (Integer.parseInt(hour) >= 19 && DateTools.updateDate(date).equals(today))
                        {
                            mHolder.mRelTab3.setClickable(false);
                            
                            mHolder.mRelTab3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_bukeyuyue));
                            mHolder.mRelTab3.setOnClickListener(new View.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View arg0)
                                {
                                }
                            });
                        }
                        else
                        {
                            
                            // Open slot: a tap sends the index 2 entry to onSlotClick.
                            mHolder.mRelTab3.setOnClickListener(new View.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View arg0)
                                {
                                    onSlotClick(mList.get(position).infos.get(2), mList.get(position).date);
                                }
                            });
                        }
                    }else{
                        
                        // Rows after the first skip the clock check.
                        mHolder.mRelTab3.setOnClickListener(new View.OnClickListener()
                        {
                            
                            @Override
                            public void onClick(View arg0)
                            {
                                onSlotClick(mList.get(position).infos.get(2), mList.get(position).date);
                            }
                        });
                    }
                    mHolder.mGridview3.setNumColumns(2);
                    // Like the second column, the parse here is outside any try block, so students
                    // must be a parsable JSON array.
                    final List<StudentS> list = JSONArray.parseArray(t.students, StudentS.class);
                    mHolder.mGridview3.setAdapter(new GridTainAdapter(list, mContext));
                    // A tapped student opens their detail screen, keyed by user_id under userid.
                    mHolder.mGridview3.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position1, long arg3)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("userid", list.get(position1).user_id);
                            CommonUtil.openActicity(mContext, StudentDetailActivity.class, bundle);
                        }
                    });
                }
                else if (t.status == 2)
                {
                    // Status 2 in the third column: subject on the kemuer drawable, with taps made
                    // inert.
                    mHolder.mLinClass3.setVisibility(View.VISIBLE);
                    mHolder.mRelTab3.setVisibility(View.GONE);
                    mHolder.mTv3Ks.setText(t.subject);
                    mHolder.mTv3Ks.setTextColor(mContext.getResources().getColor(R.color.white));
                    mHolder.mTv3Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_kemuer));
                    mHolder.mLinClass3.setClickable(false);
                    mHolder.mTv3Ks.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    mHolder.mLinClass3.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    
                }
                else if (t.status == 3)
                {
                    // Status 3 in the third column: fixed 請假-style leave label 请假 on its drawable,
                    // with taps made inert.
                    mHolder.mLinClass3.setVisibility(View.VISIBLE);
                    mHolder.mRelTab3.setVisibility(View.GONE);
                    mHolder.mTv3Ks.setText("请假");
                    mHolder.mTv3Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_qingjia));
                    mHolder.mLinClass3.setClickable(false);
                    mHolder.mTv3Ks.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    mHolder.mLinClass3.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    
                }
                else if (t.status == 4)
                {
                    // Status 4 in the third column: subject on the jixun drawable, with taps made
                    // inert.
                    mHolder.mLinClass3.setVisibility(View.VISIBLE);
                    mHolder.mRelTab3.setVisibility(View.GONE);
                    mHolder.mTv3Ks.setText(t.subject);
                    mHolder.mTv3Ks.setTextColor(mContext.getResources().getColor(R.color.white));
                    mHolder.mTv3Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_jixun));
                    mHolder.mLinClass3.setClickable(false);
                    mHolder.mTv3Ks.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    mHolder.mLinClass3.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View arg0)
                        {
                            
                        }
                    });
                    
                }
                else if (t.status == 5)
                {
                    // Status 5 in the third column: grey subject on white, tappable through the
                    // label unless closed by the 19:00 rule.
                    mHolder.mLinClass3.setVisibility(View.VISIBLE);
                    mHolder.mRelTab3.setVisibility(View.GONE);
                    mHolder.mTv3Ks.setText(t.subject);
                    mHolder.mTv3Ks.setTextColor(mContext.getResources().getColor(R.color.gray_yuyue));
                    mHolder.mTv3Ks.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    mHolder.mLinClass3.setClickable(true);
                    if (position == 0)
                    {
                        String hour = DateTools.date2String(new Date(), "HH");
                        String today = DateTools.date2String(new Date(), "MM-dd");
                        // Same first-row, today-only check with the 19:00 cutoff.
                        if (Integer.parseInt(hour) >= 19 && DateTools.updateDate(date).equals(today))
                        {
                            mHolder.mLinClass3.setClickable(false);
                            mHolder.mTv3Ks.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_bukeyuyue));
                            mHolder.mTv3Ks.setOnClickListener(new View.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View arg0)
                                {
                                    
                                }
                            });
                        }else{
                            
                            // Open status 5 slot: a tap forwards the index 2 entry to onSlotClick.
                            mHolder.mTv3Ks.setOnClickListener(new View.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View arg0)
                                {
                                    onSlotClick(mList.get(position).infos.get(2), mList.get(position).date);
                                }
                            });
                        }
                    } else{
                        
                        // Non-first rows are always tappable.
                        mHolder.mTv3Ks.setOnClickListener(new View.OnClickListener()
                        {
                            
                            @Override
                            public void onClick(View arg0)
                            {
                                onSlotClick(mList.get(position).infos.get(2), mList.get(position).date);
                            }
                        });
                    }
                    
                }
            }
            
        }
        // Returns either the new view or the reused convertView, now rebound to this position.
        return view;
    }
    
    /**
     * One holder per inflated row, stored as the row's tag so getView can reuse it with the row.
     */
    class ViewHolder
    {
        /**
         * mLinDay and the three mLinTab cells are only sized at inflation; each mLinClass is
         * paired with the mRelTab of the same number, and exactly one of each pair is made visible
         * per bound slot.
         */
        LinearLayout mLinDay,mLinTab1,mLinTab2,mLinTab3,mLinClass1,mLinClass2,mLinClass3;
        RelativeLayout mRelTab1,mRelTab2,mRelTab3;
        /**
         * The digit in each name gives the column: 1 for 上午, 2 for 下午 and 3 for 晚上.
         */
        TextView mTvTime, mTvWeekday, mTv1Class, mTv1Num, mTv1Ks,mTv2Class,mTv2Num,mTv2Ks,mTv3Class,mTv3Num,mTv3Ks;
        GridViewForScrollView mGridview1,mGridview2,mGridview3;
        /**
         * Separator shown only under the last row.
         */
        View mBottomLine;
    }
    /**
     * Dispatches a tapped slot by its status: 1 goes to openActivity, 0 and 5 go to openKemu, and
     * any other status does nothing. Callers pass the entry looked up from the list at tap time
     * together with the row's date.
     */
    public void onSlotClick(TrainGrop slot, String date)
    {
        if (slot.status == 1)
        {
            openActivity(date , slot.time , slot);
        }
        else if (slot.status == 0)
        {
            
            openKemu(date, slot.time, slot);
        }
        else if (slot.status == 5)
        {
            openKemu(date , slot.time , slot);
        }
        
    }
    
    /**
     * Starts AddTrainActivity with the entry serialized under key, so TrainGrop must be
     * Serializable. The row date goes under time and the slot's time label under day, plus iskemu
     * set to 1.
     */
    public void openKemu(String date, String time, TrainGrop t)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key", t);
        bundle.putString("time", date);
        bundle.putString("day", time);
        bundle.putInt("iskemu", 1);
        CommonUtil.openActicity(mContext, AddTrainActivity.class, bundle);
    }
    
    /**
     * Same launch as openKemu but without the iskemu key, so AddTrainActivity finds no iskemu
     * entry in the bundle for status 1 slots.
     */
    public void openActivity(String date, String time, TrainGrop t)
    {
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("key", t);
        bundle.putString("time", date);
        bundle.putString("day", time);
        CommonUtil.openActicity(mContext, AddTrainActivity.class, bundle);
        
    }
}
