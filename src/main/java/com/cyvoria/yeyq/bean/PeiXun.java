/*
 * One training entry, whose train_status is an int and whose date and time values are strings.
 */
package com.cyvoria.yeyq.bean;

public class PeiXun {
    //用户列表信息
    /**
     * subject : 科二
     * date : 2016-11-24
     * time : 上午
     * train_status : 1
     */
    public String subject;
    public int train_status;
    public String usertraininfo_id;
    public String date;
    public String time_hhmm;
    public String time;

    /**
     * Sets only subject and train_status and leaves every other field null. The no-argument
     * constructor below is still needed because declaring this one removes the implicit default
     * constructor.
     */
    public PeiXun(String subject, int train_status) {
        this.subject = subject;
        this.train_status = train_status;
    }

    public PeiXun() {
    }

}
