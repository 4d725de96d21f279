package com.cyvoria.yeyq.bean;

public class TrainMsg {
    /**
     * id : 153
     * user_id : 689
     * realname : aaabbbb
     * user_phone : 学员手机号
     * train_subject_ : 科二
     * train_date : 2015-06-26
     * train_time : 下午
     * train_time_hhmm : 03:00 - 04:30
     * train_coach_id : 639
     * train_status : 1
     * is_cancel_rs : 1
     * input_order_time : 1435199328
     * confirm_status : 2
     * train_arrange_id : 139
     */

    public String id;
    public String user_id;
    public String realname;
    public String user_phone;
    public String train_subject_;
    public String train_date;
    public String train_time;
    public String train_time_hhmm;
    public String train_coach_id;
    public int train_status;
    public int is_cancel_rs;
    public String input_order_time;
    public int confirm_status;
    public String train_arrange_id;
}
