/*
 * Holds a start time and an end time as public strings, filled by direct assignment.
 */
package com.cyvoria.yeyq.bean;

public class CalendarBean {
    /**
     * 最近训练学生列表 日期
     */
    public String sTime;
    public String eTime;

    public CalendarBean() {
    }

}
