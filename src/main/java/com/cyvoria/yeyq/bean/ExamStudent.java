/*
 * Holds one student's exam entry, and every field is a String or an int, so the whole object
 * serializes through Serializable.
 */
package com.cyvoria.yeyq.bean;

import java.io.Serializable;

public class ExamStudent implements Serializable {
    /* {"course_name":"科一","exam_stage":"科一",
        "head_pic":"",
                "is_active":2,"state":3,"user_id":"180","user_name":""}*/
    public String course_name;
    public String exam_stage;
    public String head_pic;
    public int is_active;
    public int state;
    public String user_id;
    public String user_name;
}
