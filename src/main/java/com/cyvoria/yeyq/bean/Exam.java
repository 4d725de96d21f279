/*
 * Carries one exam's details as public fields, and it can be serialized as a whole because the
 * StudentS entries in students are Serializable too. Of its fields, status and exam_result_status
 * are ints, while all the others are strings or the list.
 */
package com.cyvoria.yeyq.bean;

import java.io.Serializable;
import java.util.List;

public class Exam implements Serializable {
    //学员考试详情
    /**
     * exam_id : 1
     * subject : 1
     * status : 1
     * exam_yard_id : 5
     * exam_yard_name : 笕桥考试场
     * start_time : 2015-11-12 17:19:39
     * end_time : 2015-12-23 20:18:00
     * exam_result_status : 1
     * students : 参加考试的学员列表
     */
    public String exam_id;
    public String subject;
    public int status;
    public String exam_yard_id;
    public String exam_yard_name;
    public String start_time;
    public String end_time;
    public int exam_result_status;
    public List<StudentS> students;
}
